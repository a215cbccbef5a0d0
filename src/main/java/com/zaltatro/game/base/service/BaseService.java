/*
 * Abstract common base for the app's services; it adds no members to Service.
 */
package com.zaltatro.game.base.service;

import android.app.Service;

public abstract class BaseService extends Service {

}
