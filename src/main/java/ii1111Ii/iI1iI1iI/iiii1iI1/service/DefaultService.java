/*
 * ModuleService implementation marked @ServiceImpl; it declares no members of its own.
 */
package ii1111Ii.iI1iI1iI.iiii1iI1.service;

import com.razerdp.annotations.modules.ServiceImpl;

import app.core.messaging.base.module.service.ModuleService;

@ServiceImpl
public class DefaultService implements ModuleService {
}
