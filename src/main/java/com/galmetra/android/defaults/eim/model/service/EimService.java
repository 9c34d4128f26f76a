/*
 * Contract for contact and user lookups. Every call except getUserWithStatistics takes a corp
 * code, and the pinyin variants return EimContacts instead of UserInfo.
 */
package com.galmetra.android.defaults.eim.model.service;

import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;

import java.util.List;

public interface EimService {
	public List<EimContacts> loadAllContactsWithPinyin(String corpCode);
	
	public UserInfo getById(String corpCode, String userId);
	
	public List<EimContacts> loadContactsWithPinyinByUserIds(String corpCode, List<String> userIds);

	public EimContacts loadUserWithPinyinById(String corpCode, String userId);
	
	public UserInfo getUserWithStatistics(String userId);
	
}
