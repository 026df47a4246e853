/*
 * MyBatis mapper for rows linking a resource to a cluster: lookups by view id, resource view id or
 * cluster id, an example-based select, inserts and updates whose int results are affected row
 * counts.
 */
package com.valriria.server.dao.mapper;

import com.valriria.ucetner.model.ResourceCluster;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
*资源和集群的对应关系数据库访问接口
*/
@Mapper
public interface ResourceClusterMapper {

    int insert(ResourceCluster resourceCluster);

    int insertSelective(ResourceCluster resourceCluster);

    ResourceCluster selectByViewId(String viewId);

    /**
     * The SQL refers to this argument as resourceViewId, not viewId.
     */
    ResourceCluster selectByResourceViewId(@Param("resourceViewId") String viewId);

    List<ResourceCluster> selectByClusterId(String clusterId);

    /**
    *搜索匹配
    @param resourceCluster
    */
    List<ResourceCluster> select(ResourceCluster resourceCluster);

    int updateByViewIdSelective(ResourceCluster resourceCluster);

    int updateByViewId(ResourceCluster resourceCluster);
}
