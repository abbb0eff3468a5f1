/*
 * Holds two greenDAO Property references, an EntityDao, a ConditionList and two strings as public
 * fields, with no behaviour.
 */
package app.core;

import org.greenrobot.greendao.Property;

public class PropertyBinding<SRC, DST > {
    public Property getter;
    public Property setter;
    public EntityDao<DST, ?> converter;
    public ConditionList<DST> valueSource;
    public String label;
    public String description;
}
