/*
 * Records and queries admin login logs, checks login tokens held in Redis, and decides whether an
 * admin may call a URL. insert, getLast and getSome pass straight through to LoginLogMapper.
 * tokenCertification compares a client token with the one stored in the Redis hash token_ plus the
 * user's view id. innerAuth looks the request path up as a resource and then checks it against the
 * user's role resource list, which is cached under role_ plus the role id. UcResourceServiceImpl
 * in this document deletes role_ keys and blanks token fields, which changes what these two checks
 * see.
 */
package com.valriria.server.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.github.pagehelper.PageHelper;
import com.valriria.framework.utils.JSONUtil;
import com.valriria.ucetner.utils.StringUtil;
import com.valriria.server.dao.mapper.AdminUserRoleMapper;
import com.valriria.server.dao.mapper.LoginLogMapper;
import com.valriria.server.dao.mapper.ResourceMapper;
import com.valriria.server.utils.RedisClientUtil;
import com.valriria.ucetner.model.AdminUser;
import com.valriria.ucetner.model.AdminUserRole;
import com.valriria.ucetner.model.LoginLog;
import com.valriria.ucetner.model.Resource;
import com.valriria.ucetner.service.UcAdminUserService;
import com.valriria.ucetner.service.UcLoginLogService;
import com.valriria.ucetner.vo.RoleResourceVo;

import java.util.List;

import org.apache.dubbo.config.annotation.DubboService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 登陆日志 服务实现类
 * </p>
 */
@Service
@DubboService
public class UcLoginLogServiceImpl implements UcLoginLogService {

    private static final Logger log = LoggerFactory.getLogger(UcLoginLogServiceImpl.class);
    @Autowired
    private LoginLogMapper loginLogMapper;
    @Autowired
    private UcAdminUserService ucAdminUserService;
    @Autowired
    private ResourceMapper resourceMapper;
    @Autowired
    private AdminUserRoleMapper adminUserRoleMapper;

    @Override
    public void insert(LoginLog loginLog) {
        loginLogMapper.insert(loginLog);
    }

    @Override
    public LoginLog getLast(Long adminUserId, Integer type) {
        return loginLogMapper.getLast(adminUserId, type);
    }

    @Override
    public List<LoginLog> getSome(String adminUserViewIdString, Integer type, String beginTime, String endTime, String text, Integer sort, Integer pageNum, Integer pageSize,Long tenantId){
        // A pageNum of 0 skips paging and returns every matching row. Any other value makes
        // PageHelper page the next query on this thread, so startPage must stay directly before
        // the mapper call. pageNum must not be null, because the comparison unboxes it.
        if (pageNum != 0) {
            PageHelper.startPage(pageNum, pageSize);
        }
        return loginLogMapper.getSome(adminUserViewIdString, type, beginTime, endTime, text, sort,tenantId);
    }

    @Override
    public boolean tokenCertification(String adminViewId, String token,String platform) {
        log.info("====用户viewId={}",adminViewId);
        if (StringUtil.isBlank(adminViewId) ||StringUtil.isBlank(token)) {
            return false;
        }
        AdminUser adminUser = ucAdminUserService.getByViewId(StringUtil.toLongValue(adminViewId));
        if(null==adminUser){
            return false;
        }


        // Client platform names are mapped to the hash field names the tokens are stored under:
        // saas reads pc, miniSaas reads wx and ios reads cashier. Any other value is used as
        // given.
        if("saas".equals(platform)){
            platform = "pc";
        }
        if("miniSaas".equals(platform)){
            platform = "wx";
        }
        if("ios".equals(platform)){
            platform = "cashier";
        }

        log.info("platform信息："+platform);
        // The hash holds one token per platform field and is keyed by the stored user's view id. A
        // blank field, such as the one saveResourceForTenantId writes, fails the check.
        String tokenYes = (String) RedisClientUtil.hget("token_" + adminUser.getViewId(),platform);
        if (StringUtil.isBlank(tokenYes)) {
            return false;
        }
        if (tokenYes.equals(token)) {
            // A match renews the expiry of the whole hash, so every platform's token gets it. The
            // value is 30 × 86,400 = 2,592,000.
            RedisClientUtil.expire("token_" + adminUser.getViewId(), 30 * 60 * 60 * 24);
            return true;
        }
        return false;
    }

    @Override
    public boolean innerAuth(String adminViewId, String requestURI) {
        /**
         * 开放资源
         */
        Resource resource = new Resource();
        resource.setPath(requestURI);
        // Access is decided in order: an unknown path is denied, an open resource is allowed even
        // with no user, and otherwise the user's role must list the exact path.
        Resource mapperResource = resourceMapper.getResource(resource);
        if(mapperResource==null){
            log.warn("无此资源:{}", resource);
            return false;
        }
        Integer isOpen = mapperResource.getIsOpen();
        if(null!=isOpen&&isOpen==1){
            return true;
        }
        if(StringUtil.isBlank(adminViewId)){
            return false;
        }
        /**
         * 登陆用户资源
         */
        AdminUserRole adminUserRole = adminUserRoleMapper.getByUserViewId(StringUtil.toLongValue(adminViewId));
        if(adminUserRole==null){
            return false;
        }
        Long roleId = adminUserRole.getRoleId();
        // On a cache miss the list is loaded from the database and written back with no expiry set
        // here. Later changes therefore show only after the role_ key is deleted.
        Object get = RedisClientUtil.get("role_" + roleId);
        List<RoleResourceVo> roleResourceVoList;
        if(null!=get){
            roleResourceVoList = JSONArray.parseArray((String) get, RoleResourceVo.class);
        }else {
            RoleResourceVo roleResourceVo = new RoleResourceVo();
            roleResourceVo.setRoleViewId(roleId);
            roleResourceVoList = resourceMapper.roleResourceForUserId(roleResourceVo);
            RedisClientUtil.set("role_" + roleId, JSONUtil.toJSONString(roleResourceVoList));
        }
        // Matching uses exact string equality, so /a/b does not match /a/b/.
        for (RoleResourceVo roleResourceVo : roleResourceVoList) {
            if(roleResourceVo.getPath().equals(requestURI)){
                return true;
            }
        }
        return false;
    }


}
