/*
 * Abstract service type layered on BaseService, declaring no members of its own.
 */
package com.zaltatro.game.base.service;

public abstract class BaseWorkerService extends BaseService {

}
