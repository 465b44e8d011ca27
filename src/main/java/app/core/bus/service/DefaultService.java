/*
 * Empty Service implementation, marked ServiceImpl, adding no behaviour of its own.
 */
package app.core.bus.service;

import com.razerdp.annotations.modules.ServiceImpl;

import app.common.service.Service;

@ServiceImpl
public class DefaultService implements Service {
}
