package com.valriria.server.dao.mapper;

import com.valriria.server.entity.AdminWxUser;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description 小程序用户 授权信息与手机号对应
 */
@Mapper
public interface AdminWxUserMapper {

	/**
	 * 删除
	 */
	int deleteByPrimaryKey(Long id);

	/**
	 * 添加
	 */
	int insert(AdminWxUser adminWxUser);

	/**
	 * 添加
	 */
	int insertSelective(AdminWxUser adminWxUser);

	/**
	 * 根据id查找信息
	 */
	AdminWxUser selectByPrimaryKey(Long id);

	/**
	 * 编辑
	 */
	int updateByPrimaryKeySelective(AdminWxUser adminWxUser);

	/**
	 * 编辑
	 */
	int updateByPrimaryKey(AdminWxUser adminWxUser);

	/**
	 * 查询
	 */
	AdminWxUser selectOneByPhoneAndAppId(@Param("phone") String phone, @Param("appId") String appId);

}
