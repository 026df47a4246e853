/*
 * Declares no methods, so it names a service type and nothing more.
 */
package com.valriria.ucetner.service;

public interface UcLogService {
}
