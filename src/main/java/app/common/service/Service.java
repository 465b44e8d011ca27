package app.common.service;

// The service layer's empty marker interface that app.core.bus.service.DefaultService implements.
public interface Service {
}
