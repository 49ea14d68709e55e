// Stand-in for the maker's base framework (not available): Hibernate id generator over the fw_sequence table.
// A table whose keys the project's own code also takes by a name of its own draws from that same counter.
package com.teldalio.framework.dao.key;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.id.PersistentIdentifierGenerator;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.type.Type;

import com.teldalio.framework.dao.utils.PrimaryKeyUtil;

/** Key name = the project's own name for the table's keys, else the table name in lower case; an id already set on the entity is kept. */
public class SequenceGenerator implements IdentifierGenerator {

    /** The names BusinessContentController and the process-definition screens and engine take these tables' keys by. */
    private static final Map<String, String> KEY_NAMES = Map.of("stf_business_type", "busincontentid", "wf_processdefine", "BusinessUsiFlow");

    private String keyName;
    private Class<?> idType;

    @Override
    public void configure(Type type, Properties params, ServiceRegistry serviceRegistry) {
        String table = params.getProperty(PersistentIdentifierGenerator.TABLE).replaceAll("[`\"\\[\\]]", "").toLowerCase(Locale.ROOT);
        keyName = KEY_NAMES.getOrDefault(table, table);
        idType = type.getReturnedClass();
    }

    @Override
    public Serializable generate(SharedSessionContractImplementor session, Object object) {
        Serializable current = session.getEntityPersister(null, object).getIdentifier(object, session);
        if (current != null) {
            return current;
        }
        Long key = PrimaryKeyUtil.getPrimaryKey(keyName);
        if (idType == Integer.class) {
            return key.intValue();
        }
        if (idType == BigDecimal.class) {
            return BigDecimal.valueOf(key);
        }
        if (idType == String.class) {
            return key.toString();
        }
        return key;
    }
}
