// Stand-in for the base server (outside code): BaseShopService answered from the stand-in table `shop`
// (see stubs-schema.sql). Id lists are split in Java and every value is bound as a parameter.
package com.base.server.common.service.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

import com.base.server.common.model.Shop;
import com.base.server.common.service.BaseShopService;
import com.base.server.common.vo.ShopsVo;

@DubboService
public class BaseShopServiceImpl implements BaseShopService {

    private static final String SHOP_COLUMNS = "id, name, poi_id, channel_id, tenant_id, status, create_time, update_time";

    private static final String VO_COLUMNS = "id, name, poi_id, channel_id";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public String getIdsByAdminUserId(String shopIds) {
        List<Long> ids = parseIds(shopIds);
        if (ids.isEmpty()) {
            return "";
        }
        String sql = "SELECT id FROM shop WHERE id IN (" + marks(ids.size()) + ") ORDER BY id";
        return join(jdbcTemplate.queryForList(sql, Long.class, ids.toArray()));
    }

    @Override
    public String getIdsByAdminUserIdAndPoiId(String shopIds, String poiId, Long tenantId) {
        List<Long> ids = parseIds(shopIds);
        if (ids.isEmpty() || poiId == null || poiId.trim().isEmpty()) {
            return "";
        }
        List<Object> args = new ArrayList<>(ids);
        args.add(Long.valueOf(poiId.trim()));
        args.add(tenantId);
        String sql = "SELECT id FROM shop WHERE id IN (" + marks(ids.size()) + ") AND poi_id = ? AND tenant_id = ? ORDER BY id";
        return join(jdbcTemplate.queryForList(sql, Long.class, args.toArray()));
    }

    @Override
    public List<Shop> getByShopIds(List<Long> shopIds) {
        if (shopIds == null) {
            return new ArrayList<>();
        }
        List<Long> ids = shopIds.stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        String sql = "SELECT " + SHOP_COLUMNS + " FROM shop WHERE id IN (" + marks(ids.size()) + ") ORDER BY id";
        return jdbcTemplate.query(sql, BeanPropertyRowMapper.newInstance(Shop.class), ids.toArray());
    }

    @Override
    public List<Shop> getByPoiIds(String poiIds) {
        List<Long> ids = parseIds(poiIds);
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        String sql = "SELECT " + SHOP_COLUMNS + " FROM shop WHERE poi_id IN (" + marks(ids.size()) + ") ORDER BY id";
        return jdbcTemplate.query(sql, BeanPropertyRowMapper.newInstance(Shop.class), ids.toArray());
    }

    @Override
    public List<Long> getOnlineShopList(String shopIds) {
        List<Long> ids = parseIds(shopIds);
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        String sql = "SELECT id FROM shop WHERE id IN (" + marks(ids.size()) + ") AND status = 1 ORDER BY id";
        return jdbcTemplate.queryForList(sql, Long.class, ids.toArray());
    }

    @Override
    public List<ShopsVo> getList(Long tenantId, String name, Long poiId, Integer channelId, String shopIds) {
        return findShops(tenantId, name, poiId, channelId, parseIds(shopIds));
    }

    /** The last argument is not used by this stand-in. */
    @Override
    public List<ShopsVo> getUserShops(String shopIds, Long tenantId, String name, Long poiId, Integer channelId, String other) {
        List<Long> ids = parseIds(shopIds);
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        return findShops(tenantId, name, poiId, channelId, ids);
    }

    @Override
    public List<Long> getPoiIdByShops(String shopIds) {
        List<Long> ids = parseIds(shopIds);
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        String sql = "SELECT DISTINCT poi_id FROM shop WHERE id IN (" + marks(ids.size()) + ") AND poi_id IS NOT NULL ORDER BY poi_id";
        return jdbcTemplate.queryForList(sql, Long.class, ids.toArray());
    }

    @Override
    public List<Long> getShopIdListByPoiId(Long poiId) {
        if (poiId == null) {
            return new ArrayList<>();
        }
        return jdbcTemplate.queryForList("SELECT id FROM shop WHERE poi_id = ? ORDER BY id", Long.class, poiId);
    }

    /** Shops of the tenant; blank name, 0 poiId, 0 channelId and an empty id list mean "no filter". */
    private List<ShopsVo> findShops(Long tenantId, String name, Long poiId, Integer channelId, List<Long> ids) {
        StringBuilder sql = new StringBuilder("SELECT " + VO_COLUMNS + " FROM shop WHERE tenant_id = ?");
        List<Object> args = new ArrayList<>();
        args.add(tenantId);
        if (name != null && !name.trim().isEmpty()) {
            sql.append(" AND name LIKE ?");
            args.add("%" + name.trim() + "%");
        }
        if (poiId != null && poiId != 0L) {
            sql.append(" AND poi_id = ?");
            args.add(poiId);
        }
        if (channelId != null && channelId != 0) {
            sql.append(" AND channel_id = ?");
            args.add(channelId);
        }
        if (!ids.isEmpty()) {
            sql.append(" AND id IN (").append(marks(ids.size())).append(")");
            args.addAll(ids);
        }
        sql.append(" ORDER BY id");
        return jdbcTemplate.query(sql.toString(), BeanPropertyRowMapper.newInstance(ShopsVo.class), args.toArray());
    }

    /** Splits "1, 2,3" into distinct ids; blank parts are skipped, others must be numbers. */
    private static List<Long> parseIds(String csv) {
        List<Long> ids = new ArrayList<>();
        if (csv == null) {
            return ids;
        }
        for (String part : csv.split(",")) {
            String value = part.trim();
            if (!value.isEmpty()) {
                Long id = Long.valueOf(value);
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    private static String marks(int count) {
        return String.join(",", Collections.nCopies(count, "?"));
    }

    private static String join(List<Long> ids) {
        return ids.stream().map(String::valueOf).collect(Collectors.joining(","));
    }
}
