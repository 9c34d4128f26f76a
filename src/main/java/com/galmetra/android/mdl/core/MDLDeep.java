/*
 * Turns one entity or a list of entities into SQL statements with bind arguments through
 * ParseSqlPair, then runs that whole batch through ConnectionDB in a single call to
 * execSQLUseTransaction. The operations are insert, update, delete, replace, save-or-replace and
 * save-or-update, and each has a single and a list form. List forms join the per-entity pair lists
 * in list order before anything executes. Save-or-replace and save-or-update first fetch the
 * SQLiteDatabase and pass that one handle to both parsing and execution. Every method returns true
 * on success or when there is nothing to do, and logs any exception and returns false.
 */
package com.galmetra.android.mdl.core;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.galmetra.android.mdl.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Tip: 增删改Deep方法
 * </pre>
 * 
 */

public class MDLDeep {
    /**单例模式引用*/
    private static MDLDeep mdlDeep = null;
    /**
     * One ParseSqlPair instance, held by the single MDLDeep, serves every call, so any state it
     * keeps is shared by all callers.
     */
    private ParseSqlPair parseSqlPair = new ParseSqlPair();

    /**
     * <pre>
     * Tip: 获取MDLDeep对象
     * </pre>
     *
     * @return
     */
    public static synchronized MDLDeep getMDLDeep() {
        // The instance is created lazily on the first call; synchronized stops two threads from
        // both seeing null and building two instances.
        if(mdlDeep == null){
            mdlDeep = new MDLDeep();
        }
        return mdlDeep;
    }

    /**
     * <pre>
     * Tip: 保存
     * </pre>
     *
     * @param entity
     * @return
     */
    public <T> boolean insert(T entity) {
        // Result starts true, so a null entity returns true without touching the database.
        boolean result = true;
        if (entity != null) {
            try {
                // Each pair is one SQL string with its argument array; the list may hold several
                // statements for one entity, and all of them are executed together on the next
                // line.
                List<Pair<String, Object[]>> sqlArgsPairList = parseSqlPair.insertDeep(entity);
                ConnectionDB.getConnectionDB().execSQLUseTransaction(sqlArgsPairList);
            } catch (Exception e) {
                Log.error(e);
                result = false;
            }
        }
        return result;
    }


    /**
     * <pre>
     * Tip: 保存
     * </pre>
     *
     * @param entitys
     * @return
     */
    public <T> boolean insert(List<T> entitys) {
        boolean result = true;
        try {
            // A null or empty list returns true and makes no database call.
            if (entitys != null && entitys.size() > 0) {
                List<Pair<String, Object[]>> sqlArgsPairList = new ArrayList<Pair<String, Object[]>>();
                // Statements are appended entity by entity in list order. Parsing every entity
                // finishes before anything executes, so if the second of three entities throws
                // while parsing, no SQL runs and false is returned.
                for (T entity : entitys) {
                    sqlArgsPairList.addAll(parseSqlPair.insertDeep(entity));
                }
                ConnectionDB.getConnectionDB().execSQLUseTransaction(sqlArgsPairList);
            }
        } catch (Exception e) {
            Log.error(e);
            result = false;
        }

        return result;
    }

    /**
     * <pre>
     * Tip: 更新
     * </pre>
     *
     * @param entity
     * @return
     */
    public <T> boolean update(T entity) {
        boolean result = true;
        if (entity != null) {
            try {
                // The update pairs are built the same way as the insert pairs, and the whole list
                // is handed over in one execSQLUseTransaction call.
                List<Pair<String, Object[]>> sqlArgsPairList = parseSqlPair.updateDeep(entity);
                ConnectionDB.getConnectionDB().execSQLUseTransaction(sqlArgsPairList);
            } catch (Exception e) {
                Log.error(e);
                result = false;
            }
        }
        return result;
    }

    /**
     * <pre>
     * Tip: 更新
     * </pre>
     *
     * @param entitys
     * @return
     */
    public <T> boolean update(List<T> entitys) {
        boolean result = true;
        try {
            if (entitys != null && entitys.size() > 0) {
                List<Pair<String, Object[]>> sqlArgsPairList = new ArrayList<Pair<String, Object[]>>();
                // Unlike the single form, the null and empty checks sit inside the try, but the
                // outcome is the same: nothing runs and true is returned.
                for (T entity : entitys) {
                    sqlArgsPairList.addAll(parseSqlPair.updateDeep(entity));
                }
                ConnectionDB.getConnectionDB().execSQLUseTransaction(sqlArgsPairList);
            }
        } catch (Exception e) {
            Log.error(e);
            result = false;
        }
        return result;
    }

    /**
     * <pre>
     * Tip: 删除
     * </pre>
     *
     * @param entity
     * @return
     */
    public <T> boolean delete(T entity) {
        boolean result = true;
        if (entity != null) {
            try {
                // Delete follows the same pattern: build all pairs first, then execute them in one
                // call.
                List<Pair<String, Object[]>> sqlArgsPairList = parseSqlPair.deleteDeep(entity);
                ConnectionDB.getConnectionDB().execSQLUseTransaction(sqlArgsPairList);
            } catch (Exception e) {
                Log.error(e);
                result = false;
            }
        }
        return result;
    }

    /**
     * <pre>
     * Tip: 删除
     * </pre>
     *
     * @param entitys
     * @return
     */
    public <T> boolean delete(List<T> entitys) {
        boolean result = true;
        try {
            if (entitys != null && entitys.size() > 0) {
                List<Pair<String, Object[]>> sqlArgsPairList = new ArrayList<Pair<String, Object[]>>();
                // The delete statements for all entities are collected before any of them is
                // executed.
                for (T entity : entitys) {
                    sqlArgsPairList.addAll(parseSqlPair.deleteDeep(entity));
                }
                ConnectionDB.getConnectionDB().execSQLUseTransaction(sqlArgsPairList);
            }
        } catch (Exception e) {
            Log.error(e);
            result = false;
        }
        return result;
    }

    /**
     * <pre>
     * Tip: 替换
     * </pre>
     *
     * @param entity
     * @return
     */
    public <T> boolean replace(T entity) {
        boolean result = true;
        if (entity != null) {
            try {
                // Replace pairs come from replaceDeep and run in one call, like the other
                // single-entity forms.
                List<Pair<String, Object[]>> sqlArgsPairList = parseSqlPair.replaceDeep(entity);
                ConnectionDB.getConnectionDB().execSQLUseTransaction(sqlArgsPairList);
            } catch (Exception e) {
                Log.error(e);
                result = false;
            }
        }
        return result;
    }

    /**
     * <pre>
     * Tip: 替换
     * </pre>
     *
     * @param entitys
     * @return
     */
    public <T> boolean replace(List<T> entitys) {
        boolean result = true;
        try {
            if (entitys != null && entitys.size() > 0) {
                List<Pair<String, Object[]>> sqlArgsPairList = new ArrayList<Pair<String, Object[]>>();
                for (T entity : entitys) {
                    sqlArgsPairList.addAll(parseSqlPair.replaceDeep(entity));
                }
                ConnectionDB.getConnectionDB().execSQLUseTransaction(sqlArgsPairList);
            }
        } catch (Exception e) {
            Log.error(e);
            result = false;
        }
        return result;
    }

    /**
     * <pre>
     * Tip: 保存或替换
     * </pre>
     *
     * @param entity
     * @return
     */
    public <T> boolean saveOrReplace(T entity) {
        boolean result = true;
        if (entity != null) {
            try {
                // The database is fetched before parsing because saveOrReplaceDeep takes it as an
                // argument. The same handle is then passed to execSQLUseTransaction, so parsing
                // and execution use one connection object.
                SQLiteDatabase db = ConnectionDB.getConnectionDB().getDatabase();
                List<Pair<String, Object[]>> sqlArgsPairList = parseSqlPair.saveOrReplaceDeep(entity, db);
                ConnectionDB.getConnectionDB().execSQLUseTransaction(sqlArgsPairList, db);
            } catch (Exception e) {
                Log.error(e);
                result = false;
            }
        }
        return result;
    }

    /**
     * <pre>
     * Tip: 保存或替换
     * </pre>
     *
     * @param entitys
     * @return
     */
    public <T> boolean saveOrReplace(List<T> entitys) {
        boolean result = true;
        try {
            if (entitys != null && entitys.size() > 0) {
                // The handle is fetched once for the whole list and shared by every parse call and
                // by the final execution.
                SQLiteDatabase db = ConnectionDB.getConnectionDB().getDatabase();
                List<Pair<String, Object[]>> sqlArgsPairList = new ArrayList<Pair<String, Object[]>>();
                // All entities are parsed against the database before any statement runs. Pairs
                // for a later entity are therefore built without the effects of an earlier
                // entity's statements, for example when two entities in the list share a key.
                for (T entity : entitys) {
                    sqlArgsPairList.addAll(parseSqlPair.saveOrReplaceDeep(entity, db));
                }
                ConnectionDB.getConnectionDB().execSQLUseTransaction(sqlArgsPairList, db);
            }
        } catch (Exception e) {
            Log.error(e);
            result = false;
        }
        return result;
    }

    /**
     * <pre>
     * Tip: 保存或更新
     * </pre>
     *
     * @param entity
     * @return
     */
    public <T> boolean saveOrUpdate(T entity) {
        boolean result = true;
        if (entity != null) {
            try {
                // Like saveOrReplace, this fetches the handle first so that parsing and execution
                // receive the same SQLiteDatabase.
                SQLiteDatabase db = ConnectionDB.getConnectionDB().getDatabase();
                List<Pair<String, Object[]>> sqlArgsPairList = parseSqlPair.saveOrUpdateDeep(entity, db);
                ConnectionDB.getConnectionDB().execSQLUseTransaction(sqlArgsPairList, db);
            } catch (Exception e) {
                Log.error(e);
                result = false;
            }
        }
        return result;
    }

    /**
     * <pre>
     * Tip: 保存或更新
     * </pre>
     *
     * @param entitys
     * @return
     */
    public <T> boolean saveOrUpdate(List<T> entitys) {
        boolean result = true;
        try {
            if (entitys != null && entitys.size() > 0) {
                SQLiteDatabase db = ConnectionDB.getConnectionDB().getDatabase();
                List<Pair<String, Object[]>> sqlArgsPairList = new ArrayList<Pair<String, Object[]>>();
                // As in the save-or-replace list form, every entity's pairs are built against the
                // database before the batch runs.
                for (T entity : entitys) {
                    sqlArgsPairList.addAll(parseSqlPair.saveOrUpdateDeep(entity, db));
                }
                ConnectionDB.getConnectionDB().execSQLUseTransaction(sqlArgsPairList, db);
            }
        } catch (Exception e) {
            Log.error(e);
            result = false;
        }
        return result;
    }

}
