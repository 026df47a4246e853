/*
 * Registers a Spring bean and a Dubbo service for the interface that links permission groups to
 * shops. It holds only an injected PermissionGroupShopMapper and a logger, and declares no
 * operations of its own.
 */
package com.valriria.server.service.impl;

import com.valriria.server.dao.mapper.PermissionGroupShopMapper;
import com.valriria.ucetner.service.UcPermissionGroupShopService;

import org.apache.dubbo.config.annotation.DubboService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 权限组关联店铺 服务实现类
 * </p>
 */
@Service
@DubboService
public class UcPermissionGroupShopServiceImpl implements UcPermissionGroupShopService {

    private static final Logger log = LoggerFactory.getLogger(UcPermissionGroupShopServiceImpl.class);
    @Autowired
    private PermissionGroupShopMapper permissionGroupShopMapper;



}
