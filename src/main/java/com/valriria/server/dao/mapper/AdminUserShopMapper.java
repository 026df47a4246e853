package com.valriria.server.dao.mapper;

import com.valriria.ucetner.model.AdminUserShop;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description  商户人员关联Mapper
 */
@Mapper
public interface AdminUserShopMapper {

	/**
	 * Inserts one row per shop id for the same admin user; an empty list gives an empty values
	 * clause.
	 */
	int insertBatch(@Param("adminUserId") Long adminUserId,@Param("shopIdList") List<Long> shopIdList);

	void updateStatusByAdminUserId(@Param("status") Integer status,@Param("adminUserId") Long adminUserId);

	/**
	 * 添加人员商户关联
	 * @param adminUserShop 人员商户关联 实体类
	 * @return
	 */
	int insert(AdminUserShop adminUserShop);

	/**
	 *  根据 商户用户查询 相对应的商户信息
	 * @param adminUserId 用户
	 * @return
	 */
	List<Long> getShopListByAdminUserId(@Param("adminUserId") Long adminUserId);

    /**
     * Same distinct admin_user_id query as AdminUserShopDao.testLong.
     */
    List<Long> testLong();

    List<AdminUserShop> getlistByShopId(Long shopId);

	/**
	 * Takes a single String of shop ids instead of a List.
	 */
	List<AdminUserShop> getlistByShopIdList(String shopIdList);

    /**
     * Same move of links between user ids as AdminUserShopDao.testLongtwo.
     */
    void testLongtwo(@Param("adminUserId") Long adminUserId,@Param("adminUserIdtwo") Long adminUserIdtwo);

	/**
	 * 根据商户id和账户关系id集合修改关联关系
	 * @param shopId 商户id
	 * @param userId 账户关系id集合
	 */
    void updateStatusByShopIdAndUserId(@Param("shopId")Long shopId,@Param("userId") List<Long> userId);

	/**
	 * orderPushType narrows the result to users set for that push type at the shop within the
	 * tenant.
	 */
	List<Long> getAdminUserIdListByShopId(@Param("shopId")Long shopId,@Param("tenantId")Long tenantId,@Param("orderPushType")Integer orderPushType);

	/**
	 * 获取管理员账户下绑定的门店信息
	 */
	List<com.base.server.common.model.AdminUserShop> getByAdminUserId(Long adminUserId);

	/**
	 * 根据门店idList修改关联关系状态
	 * @param shopIds 商户列表
	 * @param status 状态
	 */
	void updatestatusByShopIds(@Param("shopIds") Long[] shopIds,@Param("status") Integer status);

}
