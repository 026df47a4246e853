/*
 * Provides a save method for log entries that records nothing.
 */
package com.valriria.server.service.impl;

import com.valriria.ucetner.model.Log;
import com.valriria.ucetner.service.UcLogService;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UcLogServiceImpl implements UcLogService {

    private static final Logger log = LoggerFactory.getLogger(UcLogServiceImpl.class);

    /**
     * None of the arguments is read, so null values pass without error, and joinPoint is never
     * proceeded from here.
     */
    public void save(String userViewId, String browser, String ip, ProceedingJoinPoint joinPoint, Log adminLog, String tenantId){
        // intentionally does nothing
    }
}
