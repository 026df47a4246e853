/*
 * Starts the Spring Boot application with caching, scheduling, transaction management, Feign
 * clients and service discovery turned on, and registers MyBatis mappers found in the dao package.
 */
package com.valriria.server;

import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@SpringBootApplication
@EnableCaching
@MapperScan("com.valriria.server.dao")
@EnableScheduling
@EnableTransactionManagement
@EnableFeignClients
@EnableDiscoveryClient
public class UcenterServerApplication {
    private final static Logger log = LoggerFactory.getLogger(UcenterServerApplication.class);

    public static void main(String[] args) {
        SpringApplication.run(UcenterServerApplication.class, args);
        // SpringApplication.run returns only after the context has fully started, so these banner
        // lines are logged just on success; a startup exception skips them.
        log.info("=======================================================");
        log.info("||================服务启动成功！=================||");
        log.info("=======================================================");
    }
}
