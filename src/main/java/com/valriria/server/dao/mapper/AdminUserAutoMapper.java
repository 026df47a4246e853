/*
 * Declares MyBatis operations on links between admin accounts and automations. Rows are inserted,
 * read, deleted and updated by primary key, or updated by the admin user's view id. Two queries
 * list the automations an account may use, one filtered by business type and one driven by a
 * filled-in row.
 */
package com.valriria.server.dao.mapper;

import com.valriria.ucetner.model.AdminUserAuto;
import com.valriria.ucetner.vo.AutoPoiVo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description 账号与自动化对应关系mapper
 */
@Mapper
public interface AdminUserAutoMapper {
	int deleteByPrimaryKey(Long id);

	int insert(AdminUserAuto row);

	int insertSelective(AdminUserAuto row);

	AdminUserAuto selectByPrimaryKey(Long id);

    /**
     * Keyed by the admin user's view id rather than the primary key used by updateByPrimaryKey.
     */
    int updateByAdminUserViewIdSelective(AdminUserAuto row);

	int updateByPrimaryKey(AdminUserAuto row);

	/**
	 * 获取账号下可使用的自动化列表
	 * @param type 业务类型
	 * @param adminViewId 账号
	 * @return
	 */
	List<AutoPoiVo> autoPoiForTypeAndAdminUserViewId(@Param("type")Integer type,@Param("adminViewId")Long adminViewId);
	/**
	 * 获取账号下可使用的自动化列表
	 */
	List<Long> selectAutoByUser(AdminUserAuto row);

}
