/*
 * Manages the rows that link admin users to shops. Most methods pass through to the mapper; two of
 * them add a step. One joins a user's shop ids into a string, and the other resolves them to Shop
 * objects through the remote shop service.
 */
package com.valriria.server.service.impl;

import com.base.server.common.model.Shop;
import com.base.server.common.service.BaseShopService;
import com.google.common.base.Joiner;
import com.valriria.server.dao.mapper.AdminUserMapper;
import com.valriria.server.dao.mapper.AdminUserShopMapper;
import com.valriria.ucetner.model.AdminUserShop;
import com.valriria.ucetner.service.UcAdminUserShopService;

import java.util.List;

import org.apache.dubbo.config.annotation.DubboReference;
import org.apache.dubbo.config.annotation.DubboService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@DubboService
public class UcAdminUserShopServiceImpl implements UcAdminUserShopService {

    private static final Logger log = LoggerFactory.getLogger(UcAdminUserShopServiceImpl.class);

    @Autowired
    private AdminUserMapper adminUserMapper;

    @Autowired
    private AdminUserShopMapper adminUserShopMapper;
    @DubboReference
    private BaseShopService baseShopService;


    @Override
    public void updateStatusByAmdinUserId(int status, Long adminUserId) {
        adminUserShopMapper.updateStatusByAdminUserId(status, adminUserId);
    }

    @Override
    public void insert(AdminUserShop adminUserShop){
        adminUserShopMapper.insert(adminUserShop);
    }

    /**
     * Returns the mapper's count from the single batch insert of one user against every shop id
     * given.
     */
    public int insertBatch(Long adminUserId, List<Long> shopIdList){
        return adminUserShopMapper.insertBatch(adminUserId, shopIdList);
    }

    @Override
    public List<Long> getShopListByAdminUserId(Long adminUserId){
        return adminUserShopMapper.getShopListByAdminUserId(adminUserId);
    }

    /**
     * Returns null, not an empty string, when the user has no shops. Otherwise it returns the ids
     * joined by commas, with null ids dropped: [3, null, 8] gives "3,8".
     */
    @Override
    public String getShopIdsStrByAdminUserId(Long adminUserId) {
        String shopIds = "";
        List<Long> shopIdList = adminUserShopMapper.getShopListByAdminUserId(adminUserId);
        if (!shopIdList.isEmpty()) {
            shopIds = Joiner.on(",").skipNulls().join(shopIdList);
            return shopIds;
        }
        return null;
    }

    public List<Long> getShopIdListByAdminUserId(Long adminUserId) {
        return this.adminUserShopMapper.getShopListByAdminUserId(adminUserId);
    }

    public List<AdminUserShop> getlistByShopId(Long shopId) {
        return this.adminUserShopMapper.getlistByShopId(shopId);
    }

    @Override
    public List<AdminUserShop> getlistByShopIdList(String shopIdList) {
        return adminUserShopMapper.getlistByShopIdList(shopIdList);
    }

    /**
     * For each id from adminUserShopMapper.testLong, it asks adminUserMapper.gettest for a value
     * and calls testLongtwo only when that value is non-null. Ids with no value are skipped
     * without error.
     */
    @Override
    public void testLong() {
        List<Long> longs = this.adminUserShopMapper.testLong();
        for (Long aLong : longs) {
            Long gettest = this.adminUserMapper.gettest(aLong);
            if (gettest != null){
                 this.adminUserShopMapper.testLongtwo(aLong, gettest);
            }
        }

    }

    public List<Long> getAdminUserIdListByShopId(Long shopId, Long tenantId, Integer orderPushType) {
        return this.adminUserShopMapper.getAdminUserIdListByShopId(shopId, tenantId, orderPushType);
    }

    public void updateStatusByShopIdAndUserId(Long shopId, List<Long> userId) {
        this.adminUserShopMapper.updateStatusByShopIdAndUserId(shopId, userId);
    }

    @Override
    public List<com.base.server.common.model.AdminUserShop> getByAdminUserId(Long adminUserId) {
        return this.adminUserShopMapper.getByAdminUserId(adminUserId);
    }

    @Override
    public List<Shop> getAdminUserShopListByAdminUserId(Long adminUserId) {
        // The user's shop ids go to the remote shop service in one call to be resolved into Shop
        // records.
        List<Long> shopIdList = this.adminUserShopMapper.getShopListByAdminUserId(adminUserId);

        return baseShopService.getByShopIds(shopIdList);
    }

    public void updatestatusByShopIds(Long[] shopIds,Integer status) {
        adminUserShopMapper.updatestatusByShopIds(shopIds,status);
    }


}
