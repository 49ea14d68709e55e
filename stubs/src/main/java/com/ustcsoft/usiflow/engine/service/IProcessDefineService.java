// Stand-in replacing the usiflow engine interface IProcessDefineService: process definitions in wf_processdefine.
package com.ustcsoft.usiflow.engine.service;

import java.util.List;

import com.ustcsoft.usiflow.engine.model.ProcessDefine;

public interface IProcessDefineService {

    /** All versions of that name. */
    List<ProcessDefine> findProcessDefines(String processDefName);

    /** The definition (its content parsed by getProcessElement()), or null. */
    ProcessDefine findProcessDefine(Long processDefId);

    /** True when no definition has that name and version. */
    boolean isUniqueProcessDefine(String processDefName, String versionSign);

    /** Inserts with the id the caller set; state 1 unless set; chinese name from the content's chname when not given. */
    void insertProcessDefine(ProcessDefine processDefine);

    void updateProcessDefine(ProcessDefine processDefine);

    void deleteProcessDefine(Long processDefId);

    /** That version published (3), the name's other versions back to unpublished (1). */
    void publishProcessDefine(String processDefName, Long processDefId);
}
