package app.core;

/**
 * Plain holder of fields, with no behaviour of its own.
 */
public class PropertyBinding<SRC, DST > {
    public DaoProperty getter;
    public DaoProperty setter;
    public EntityDao<DST, ?> converter;
    public ConditionList<DST> valueSource;
    public String label;
    public String description;
}
