/*
 * Links accounts to shops: insert a link, set link status by account id, and read an account's
 * shop ids as a list, as one String, or as shop records.
 */
package com.valriria.ucetner.service;

import com.base.server.common.model.Shop;
import com.valriria.ucetner.model.AdminUserShop;

import java.util.List;

public interface UcAdminUserShopService {
    void updateStatusByAmdinUserId(int status, Long adminUserId);
    void insert(AdminUserShop adminUserShop);
    List<Long> getShopListByAdminUserId(Long adminUserId);
    String getShopIdsStrByAdminUserId(Long adminUserId);
    List<AdminUserShop> getlistByShopIdList(String shopIdList);
    void testLong();
    /**
     * Returns the AdminUserShop of another package, not the one imported here.
     */
    List<com.base.server.common.model.AdminUserShop> getByAdminUserId(Long adminUserId);
    List<Shop> getAdminUserShopListByAdminUserId(Long adminUserId);
}
