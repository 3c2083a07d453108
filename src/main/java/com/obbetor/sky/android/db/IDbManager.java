package com.obbetor.sky.android.db;

/**
 * 每张表的数据库管理（insert、update、delete、select）
 *
 */
public interface IDbManager {
	
	
}
