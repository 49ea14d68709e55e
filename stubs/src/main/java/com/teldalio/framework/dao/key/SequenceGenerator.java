// Stand-in for the maker's base framework (not available): Hibernate id generator over the fw_sequence table.
package com.teldalio.framework.dao.key;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.Properties;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.id.PersistentIdentifierGenerator;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.type.Type;

import com.teldalio.framework.dao.utils.PrimaryKeyUtil;

/** Key name = the entity's table name in lower case; an id already set on the entity is kept. */
public class SequenceGenerator implements IdentifierGenerator {

    private String keyName;
    private Class<?> idType;

    @Override
    public void configure(Type type, Properties params, ServiceRegistry serviceRegistry) {
        keyName = params.getProperty(PersistentIdentifierGenerator.TABLE).replaceAll("[`\"\\[\\]]", "").toLowerCase(Locale.ROOT);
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
