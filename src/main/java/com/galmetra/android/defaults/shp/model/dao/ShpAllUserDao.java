/*
 * Stores and reads the colleague directory in the shp_all_user table. Most reads and the bulk
 * delete are limited to the corp code from ApplicationContext. The two batch savers bind each user
 * into one compiled insert inside a single transaction. They fill face_url with empty text when it
 * is blank, and first_spell with PinYinUtil's first spelling of the name. Reads either go through
 * MDL's entity mapping, or open a connection through ConnectionDB, walk a raw Cursor into ShpUser
 * objects and close both in finally. Paged loading counts rows first, then fetches them in blocks
 * of 10000 through getShpUser.
 */
package com.galmetra.android.defaults.shp.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galmetra.android.defaults.shp.model.domain.ShpAllUser;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.PinYinUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mdl.core.ConnectionDB;
import com.galmetra.android.mdl.core.MDL;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 聊天用户
 *
 */
public class ShpAllUserDao {
	
	public ShpAllUserDao() {
		
	}
    
    /**
     *  批量保存聊天用户，全部保存成功返回true
     */
    public boolean saveShpAllUserList(List<ShpAllUser> usersList){
		// The connection and the compiled statement are made outside the try, so a failure in
		// either one propagates to the caller instead of returning false.
		ConnectionDB connectionDB = ConnectionDB.getConnectionDB();
		SQLiteDatabase db = connectionDB.getDatabase();
		
    	String sql = "insert into shp_all_user(user_id,user_name,face_url,corp_code,first_spell) values(?,?,?,?,?)";
    	
		SQLiteStatement stat = db.compileStatement(sql);
		try {
			//开始事务
	    	db.beginTransaction();
	    	
	    	// Each pass rebinds all five parameters on the same statement before executing it. A
	    	// null id or name makes bindString throw, which skips setTransactionSuccessful, so the
	    	// whole batch rolls back and false is returned.
	    	for(ShpAllUser user :usersList){
				stat.bindString(1, user.getUserId());
				stat.bindString(2, user.getUserName());
				
				if(StringUtils.isBlank(user.getFaceUrl())){
					stat.bindString(3, "");
				}else{
					stat.bindString(3, user.getFaceUrl());
				}
				
				// The corp code is stamped from ApplicationContext rather than taken from the
				// user, and it is what the corp_code filters in the read methods match against.
				stat.bindString(4,ApplicationContext.getCorpCode());
				
				// A null name has already thrown at the bind for parameter 2, so only a blank
				// non-null name reaches this branch and gets an empty first_spell.
				if(StringUtils.isBlank(user.getUserName())){
					stat.bindString(5, "");
				}else{
					stat.bindString(5, PinYinUtil.getFirstSpell(user.getUserName()));
				}
				
				stat.executeInsert();		
	    	}
	    	//设置事物处理成功，不设置会自动回滚不提交。
			db.setTransactionSuccessful();
			// Returning here still runs finally, so endTransaction commits because the success
			// flag was set, and the database is then closed.
			return true;
		} 
		catch(Exception e){
			// A failure partway through the batch lands here with the success flag unset, so
			// endTransaction in finally rolls back every row already inserted.
			LoggerUtils.error("插入全部同事出错",e);
		} 	
		finally {
			//结束事务
	        db.endTransaction();
	        connectionDB.closeDatabase(db);
		}
		return false;
    }


    /**
     *  批量保存聊天用户，全部保存成功返回true
     */
    public boolean saveShpUserList(List<ShpUser> usersList){
		// Follows the same insert path as saveShpAllUserList, reading the same fields from ShpUser
		// instead; both write into shp_all_user.
		ConnectionDB connectionDB = ConnectionDB.getConnectionDB();
		SQLiteDatabase db = connectionDB.getDatabase();

		String sql = "insert into shp_all_user(user_id,user_name,face_url,corp_code,first_spell) values(?,?,?,?,?)";

		SQLiteStatement stat = db.compileStatement(sql);
		try {
			//开始事务
			db.beginTransaction();

			for(ShpUser user :usersList){
				stat.bindString(1, user.getUserId());
				stat.bindString(2, user.getUserName());

				if(StringUtils.isBlank(user.getFaceUrl())){
					stat.bindString(3, "");
				}else{
					stat.bindString(3, user.getFaceUrl());
				}

				stat.bindString(4,ApplicationContext.getCorpCode());

				if(StringUtils.isBlank(user.getUserName())){
					stat.bindString(5, "");
				}else{
					stat.bindString(5, PinYinUtil.getFirstSpell(user.getUserName()));
				}

				stat.executeInsert();
			}
			//设置事物处理成功，不设置会自动回滚不提交。
			db.setTransactionSuccessful();
			return true;
		}
		catch(Exception e){
			LoggerUtils.error("插入全部同事出错",e);
		}
		finally {
			//结束事务
			db.endTransaction();
			connectionDB.closeDatabase(db);
		}
		return false;
	}
    
    public void saveShpAllUser(ShpAllUser user){
    	MDL.getMDL().saveOrReplace(user);
    }
    
    /**
     * update
     */
    public void updateShpAllUser(ShpAllUser user){
    	MDL.getMDL().update(user);
    }
    
    /**
     * 获取当前企业的ShpAllUser
     * @return List<ShpAllUser>
     */
    public List<ShpAllUser> getAllShpAllUser() {
    	String sql = "select * from shp_all_user where corp_code = ? ";
    	List<ShpAllUser> list = MDL.getMDL().getEntities(sql,new String[]{ApplicationContext.getCorpCode()}, ShpAllUser.class);
    	return list ;
    }

	/**
	 * 获取当前企业的ShpUser
	 * @return List<ShpUser>
	 */
	public List<ShpUser> getAllShpUser() {

		// The elapsed time printed to standard output covers opening the connection, the query and
		// the mapping.
		long start = System.currentTimeMillis();
    	List<ShpUser> list = new ArrayList<ShpUser>() ;
    	// Columns are read by position below, so the four names in this select must stay in the
    	// order that indexes 0 to 3 expect.
    	String sql = "select user_id,user_name,face_url, first_spell from shp_all_user where corp_code = ? ";
		SQLiteDatabase db = null;
		ConnectionDB connectionDB = null ;
		Cursor cursor = null ;
		try {
			connectionDB = ConnectionDB.getConnectionDB();
			db = connectionDB.getDatabase();
			// 通过database.rawQuery方法返回一个Cursor对象
			cursor = db.rawQuery(sql, new String[]{ApplicationContext.getCorpCode()});
			if(cursor != null){
				while (cursor.moveToNext()) {
					ShpUser user = new ShpUser();
					String userId = cursor.getString(0);
					String userName = cursor.getString(1);
					String faceUrl = cursor.getString(2);
					String firstName = cursor.getString(3);
					user.setUserId(userId);
					user.setUserName(userName);
					user.setFaceUrl(faceUrl);
					user.setFirstSpell(firstName);
					list.add(user);
				}
			}
		} catch (Exception e) {
			// Errors are only logged, and the caller gets whatever rows were mapped before the
			// failure, or an empty list.
			LoggerUtils.error(e);
		} finally {
			connectionDB.closeCursorAndDatabase(cursor, db);
		}
		long end = System.currentTimeMillis();
		System.out.println("总共用时："+ (end -start) +"毫秒");
    	return list ;
    }

	/**
	 * 分页获取同事
	 * @return
	 */
	public List<ShpUser> getAllShpUserByPage() {

		List<ShpUser> list = new ArrayList<ShpUser>() ;

		String sqlCount = "select count(user_id)  from shp_all_user where corp_code = ?";
		int count = MDL.getMDL().getCount(sqlCount, new String[]{ApplicationContext.getCorpCode()}) ;
		System.out.println("count---->" +count);

		long start = System.currentTimeMillis();
		// Splits the count into full blocks of 10000 rows; for example, 25000 rows give yushu 5000
		// and shang 2.
		int yushu = count % 10000;
		int shang = (count - yushu) / 10000;

		// Under 10000 rows shang is 0, and one unpaged query loads them all.
		if (shang < 1) {
			String sql1 = "select user_id,user_name,face_url, first_spell from shp_all_user where corp_code = ? ";
			list = getShpUser(sql1,new String[]{ApplicationContext.getCorpCode()});
		}else{
			for (int i = 0; i < shang; i++) {
				// The last block takes every remaining row, so the remainder rides on it. With
				// 25000 rows, block 0 is limit 10000 offset 0 and block 1 is limit 15000 offset
				// 10000. With exactly 10000 rows, shang is 1 and the only block is limit 10000
				// offset 0.
				if (i == shang - 1) {
					String sql2 = "select user_id,user_name,face_url, first_spell from shp_all_user where corp_code = ? limit " + String.valueOf(count - i* 10000 ) + " offset " + String.valueOf(i* 10000);
					list.addAll(getShpUser(sql2, new String[]{ApplicationContext.getCorpCode()}));
				}else{
					String sql3 = "select user_id,user_name,face_url, first_spell from shp_all_user where corp_code = ? limit " + String.valueOf( 10000 ) + "  offset  " + String.valueOf(i* 10000);
					list.addAll(getShpUser(sql3, new String[]{ApplicationContext.getCorpCode()}));
				}
			}
		}

		long end = System.currentTimeMillis();
		System.out.println("总共用时："+ (end -start) +"毫秒");
		return list ;
	}

	/**
	 * 获取分页后的同事
	 * @param sql
	 * @param args
	 * @return
	 */
	private List<ShpUser> getShpUser(String sql,String[] args) {

		// Each call opens and closes its own connection. Columns are read by position, so sql must
		// select user_id, user_name, face_url and first_spell in that order.
		List<ShpUser> list = new ArrayList<ShpUser>() ;
		SQLiteDatabase db = null;
		ConnectionDB connectionDB = null ;
		Cursor cursor = null ;
		try {
			connectionDB = ConnectionDB.getConnectionDB();
			db = connectionDB.getDatabase();
			// 通过database.rawQuery方法返回一个Cursor对象
			cursor = db.rawQuery(sql, args);
			if(cursor != null){
				while (cursor.moveToNext()) {
					ShpUser user = new ShpUser();
					String userId = cursor.getString(0);
					String userName = cursor.getString(1);
					String faceUrl = cursor.getString(2);
					String firstName = cursor.getString(3);
					user.setUserId(userId);
					user.setUserName(userName);
					user.setFaceUrl(faceUrl);
					user.setFirstSpell(firstName);
					list.add(user);
				}
			}
		} catch (Exception e) {
			// Failures are only logged, and the rows mapped so far are still returned, so a failed
			// block shortens the paged result without any error reaching the caller.
			LoggerUtils.error(e);
		} finally {
			connectionDB.closeCursorAndDatabase(cursor, db);
		}
		return list ;
	}


	/**
	 *  获取拼音前缀包含某个字符的所有同事
	 * @param py
	 * @return
     */
	public List<ShpUser> getAllShpUserByPy(String py){
		List<ShpUser> list = new ArrayList<ShpUser>() ;
		String sql = "select user_id,user_name,face_url from shp_all_user where corp_code = ? and first_spell like ?" ;
		SQLiteDatabase db = null;
		ConnectionDB connectionDB = null;
		Cursor cursor = null;
		try {
			connectionDB = ConnectionDB.getConnectionDB();
			db = connectionDB.getDatabase();
			// py is wrapped in % on both sides, so it matches anywhere in first_spell, not only at
			// the start. SQLite's default LIKE ignores case for ASCII letters.
			cursor = db.rawQuery(sql,new String[]{ApplicationContext.getCorpCode(), "%" + py + "%"});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ShpUser user = new ShpUser();
					// 适用于列不确定的情况
					int useridColumnIndex = cursor.getColumnIndex("user_id");
					String userId = cursor.getString(useridColumnIndex);
					int nameColumnIndex = cursor.getColumnIndex("user_name");
					String userName = cursor.getString(nameColumnIndex);
					int faceUrlColumnIndex = cursor.getColumnIndex("face_url");
					String faceUrl = cursor.getString(faceUrlColumnIndex);
					user.setUserId(userId);
					user.setUserName(userName);
					user.setFaceUrl(faceUrl);
					list.add(user);
				}
			}
		} catch (Exception e) {
			LoggerUtils.error(e);
		} finally {
			connectionDB.closeCursorAndDatabase(cursor,db);
		}
		return list;
	}
    
    /**
     * delete
     * @param user
     */
    public void deleteShpAllUser(ShpAllUser user) {
    	MDL.getMDL().delete(user);
    }
    
    /**
     * delete
     */
    public void deleteAllShpAllUser() {
    	
    	// Only the current corp's rows are removed; rows of other corps in the same table are
    	// kept.
    	String sql = "DELETE FROM shp_all_user WHERE corp_code = ? ";
    	MDL.getMDL().execSql(sql, new String[]{ApplicationContext.getCorpCode()});
    }
    
    /**
     * 获取多个ShpAllUser对象
     * @param userIds
     * @return List<ShpAllUser>
     */
    public List<ShpAllUser> getShpAllUsers(List<String> userIds){
    	List<ShpAllUser> list = new ArrayList<ShpAllUser>() ;
    	// Runs one query per id and keeps the results in the same order as userIds.
    	for(int i = 0 ; i < userIds.size() ; i ++){
    		ShpAllUser user = getShpAllUser(userIds.get(i));
    		list.add(user) ;
    	}
    	return list ;
    }
    
    /**
     * 根据用户得到一个ShpAllUser对象
     * @param String userId
     * @return ShpAllUser
     */
    public ShpAllUser getShpAllUser(String userId){
    	// Matches on user_id alone with no corp_code filter, unlike the list reads above.
    	String sql = "select * from shp_all_user where user_id = ? " ;
    	ShpAllUser user = (ShpAllUser) MDL.getMDL().getEntitie(sql, new String[]{userId}, ShpAllUser.class) ;
		return user;
    }

}
