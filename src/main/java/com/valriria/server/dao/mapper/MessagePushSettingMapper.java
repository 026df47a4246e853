/*
 * Declares MyBatis operations on per-account message push settings: insert, update, and lookups by
 * one account view id given as a string or by a list of Long view ids.
 */
package com.valriria.server.dao.mapper;

import com.valriria.ucetner.model.MessagePushSetting;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description 消息设置 mapper
 */
@Mapper
public interface MessagePushSettingMapper {

    int insert(MessagePushSetting messagePushSetting);
	/**
	 * 修改
	 */
    int update(MessagePushSetting messagePushSetting);

	//admin_user_view_id查找
    MessagePushSetting getByAdminUser(@Param("adminUserViewId") String adminUserViewId);

    /**
     * The list of view ids is bound under the name "list".
     */
    List<MessagePushSetting> getByAdminUserList(@Param("list")List<Long> viewIdList);
}
