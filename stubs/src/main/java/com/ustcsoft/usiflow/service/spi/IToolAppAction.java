// Stand-in replacing the usiflow engine interface IToolAppAction: a marker for beans listed by the designer (this engine calls none).
package com.ustcsoft.usiflow.service.spi;

public interface IToolAppAction {
}
