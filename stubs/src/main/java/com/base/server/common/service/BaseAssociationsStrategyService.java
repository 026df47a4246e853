// Stand-in for the base server's API (outside code): the user poi/channel association service interface.
package com.base.server.common.service;

import java.util.List;

import com.base.server.common.model.AssociationsStrategy;

public interface BaseAssociationsStrategyService {

    List<AssociationsStrategy> getPoiAndChannelByUserId(Long userId);
}
