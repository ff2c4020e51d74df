package com.elvano.su.platform.utils;

import com.mellerel.framework.MelleRelHttpApi;

/**
 * The sender of the domain helpers: the framework's MelleRelHttpApi.
 */
public class DomainHttpApi extends MelleRelHttpApi {
}
