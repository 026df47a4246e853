// Stand-in for the base server (outside code): BaseAssociationsStrategyService answered from the stand-in
// table `associations_strategy` (see stubs-schema.sql).
package com.base.server.common.service.impl;

import java.util.ArrayList;
import java.util.List;

import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

import com.base.server.common.model.AssociationsStrategy;
import com.base.server.common.service.BaseAssociationsStrategyService;

@DubboService
public class BaseAssociationsStrategyServiceImpl implements BaseAssociationsStrategyService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public List<AssociationsStrategy> getPoiAndChannelByUserId(Long userId) {
        if (userId == null) {
            return new ArrayList<>();
        }
        return jdbcTemplate.query("SELECT id, user_id, type, auto_contact_id, status, create_time, update_time"
                        + " FROM associations_strategy WHERE user_id = ? ORDER BY id",
                BeanPropertyRowMapper.newInstance(AssociationsStrategy.class), userId);
    }
}
