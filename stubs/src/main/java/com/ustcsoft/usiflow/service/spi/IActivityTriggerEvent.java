// Stand-in replacing the usiflow engine interface IActivityTriggerEvent: a marker for beans listed by the designer (this engine calls none).
package com.ustcsoft.usiflow.service.spi;

public interface IActivityTriggerEvent {
}
