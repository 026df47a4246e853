package com.valriria.server.dao.mapper;

import com.valriria.ucetner.dto.WxPushInfoDto;
import com.valriria.ucetner.model.AdminUserOpenid;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description 微信入参
 */
@Mapper
public interface AdminUserOpenidMapper {

	/**
	 * 修改
	 */
	void update(AdminUserOpenid row);

	/**
	 * 添加
	 */
	void insert(AdminUserOpenid row);

	/**
	 * id 查询
	 */
	AdminUserOpenid getById(long id);

	/**
	 * 根据用户ids和类型，获取当前用户的微信入参
	 */
    List<AdminUserOpenid> getByAdminUserIdsAndType(@Param("adminUserId") String adminUserId,@Param("type") int type);

	/**
	 * 获取当前用户的微信入参
	 * @param adminUserId 当前用户的view_id
	 * @param type 消息接收类型
	 * @param status 状态
	 */
	AdminUserOpenid getByAdminUserId(@Param("adminUserId") Long adminUserId,@Param("type") Integer type,@Param("status") Integer status);
    /**
     * 获取查询 用户和 公众号上id 是否已经关联
     * @param userId
     * @param openId
     * @return
     */
	List<AdminUserOpenid> getByUserIdAndOpenId(@Param("userId") Long userId, @Param("openId") String openId);

    /**
     * 根据用户id获取openid
     * @param userId
     * @return
     */
	List<String> getByOpenIdUserId(@Param("userId")Long userId);

    /**
     * Returns one String for the user; more than one matching row would fail the mapping.
     */
    String userOrderMessage(@Param("userId") Long userId);

	/**
	 * 列表信息
	 */
	List<WxPushInfoDto> getListByOpenId(@Param("openId") String openId);

	/**
	 * 根据用户id解绑微信openid
	 * @param userId
	 */
	void deleteByUserId(@Param("userId")Long userId);

}
