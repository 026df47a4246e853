// Stand-in for the base server's API (outside code): the shop service interface.
// shopIds / poiIds arguments are comma-separated id lists.
package com.base.server.common.service;

import java.util.List;

import com.base.server.common.model.Shop;
import com.base.server.common.vo.ShopsVo;

public interface BaseShopService {

    /** Ids (comma-joined) of the existing shops among shopIds; null/blank input gives "". */
    String getIdsByAdminUserId(String shopIds);

    /** Same as getIdsByAdminUserId, narrowed to poi_id = poiId and tenant_id = tenantId. */
    String getIdsByAdminUserIdAndPoiId(String shopIds, String poiId, Long tenantId);

    List<Shop> getByShopIds(List<Long> shopIds);

    List<Shop> getByPoiIds(String poiIds);

    /** Ids among shopIds whose status is 1. */
    List<Long> getOnlineShopList(String shopIds);

    /** Shops of the tenant; "" / 0 / 0L mean "no filter" for the other arguments. */
    List<ShopsVo> getList(Long tenantId, String name, Long poiId, Integer channelId, String shopIds);

    /** Like getList, limited to shopIds (blank gives an empty list). */
    List<ShopsVo> getUserShops(String shopIds, Long tenantId, String name, Long poiId, Integer channelId, String other);

    /** Distinct poi ids of the shops. */
    List<Long> getPoiIdByShops(String shopIds);

    List<Long> getShopIdListByPoiId(Long poiId);
}
