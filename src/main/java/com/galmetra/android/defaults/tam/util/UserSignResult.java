/*
 * Bundles a sign-in outcome as a Parcelable: rank, score, activity name and id, and the photo
 * flag. writeToParcel and the private Parcel constructor must handle the fields in the same order,
 * because the parcel carries no field names.
 */
package com.galmetra.android.defaults.tam.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 签到结果（名次、积分、是否带照片），在签到页面与结果 Fragment 之间传递
 */
public class UserSignResult implements Parcelable {
	private Integer signRanking;
	private Integer signScore;
	private String activityName;
	private String activityId;
	/** null 按 false 处理 */
	private Boolean enablePic;

	public UserSignResult() {
	}

	private UserSignResult(Parcel in) {
		// readValue keeps null for the boxed Integer and Boolean fields. A null class loader is
		// enough because these are core library types.
		signRanking = (Integer) in.readValue(null);
		signScore = (Integer) in.readValue(null);
		activityName = in.readString();
		activityId = in.readString();
		enablePic = (Boolean) in.readValue(null);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is signRanking, signScore, activityName, activityId, enablePic, matching the
		// constructor. A new field must be appended in both places.
		dest.writeValue(signRanking);
		dest.writeValue(signScore);
		dest.writeString(activityName);
		dest.writeString(activityId);
		dest.writeValue(enablePic);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<UserSignResult> CREATOR = new Creator<UserSignResult>() {
		public UserSignResult createFromParcel(Parcel in) {
			return new UserSignResult(in);
		}

		public UserSignResult[] newArray(int size) {
			return new UserSignResult[size];
		}
	};

	public Integer getSignRanking() { return signRanking; }
	public void setSignRanking(Integer signRanking) { this.signRanking = signRanking; }
	public Integer getSignScore() { return signScore; }
	public void setSignScore(Integer signScore) { this.signScore = signScore; }
	public String getActivityName() { return activityName; }
	public void setActivityName(String activityName) { this.activityName = activityName; }
	public String getActivityId() { return activityId; }
	public void setActivityId(String activityId) { this.activityId = activityId; }
	/**
	 * Null and false both give false, so callers never unbox a null.
	 */
	public boolean isEnablePic() { return enablePic != null && enablePic; }
	public void setEnablePic(Boolean enablePic) { this.enablePic = enablePic; }
}
