// Stand-in replacing the usiflow engine class WorkItemRepository: IWorkItemRepository on wf_workitem and wf_participant.
package com.ustcsoft.usiflow.engine.repository.impl;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ustcsoft.usiflow.engine.model.Participant;
import com.ustcsoft.usiflow.engine.model.WorkItem;
import com.ustcsoft.usiflow.engine.repository.IWorkItemRepository;

/** Declared as a bean in the Spring XML, with the JdbcTemplate as its constructor argument. */
public class WorkItemRepository implements IWorkItemRepository {
    private final JdbcTemplate jdbcTemplate;

    public WorkItemRepository(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public WorkItem findWorkItem(Long workItemId) {
        List<WorkItem> list = jdbcTemplate.query("SELECT * FROM wf_workitem WHERE WORKITEMID = ?",
                new BeanPropertyRowMapper<WorkItem>(WorkItem.class), workItemId);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<Participant> findWorkItemParticipants(Long workItemId) {
        return jdbcTemplate.query("SELECT * FROM wf_participant WHERE WORKITEMID = ? ORDER BY PARTICID",
                new BeanPropertyRowMapper<Participant>(Participant.class), workItemId);
    }
}
