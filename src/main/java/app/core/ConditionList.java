/*
 * Collects greenDAO where conditions for one DAO and renders them as SQL text plus a list of bound
 * values. Conditions enter through addConditions, which checks that each property condition names
 * a property of the DAO. appendAll later writes the stored conditions joined by AND and fills the
 * values in placeholder order. joinConditions and appendCondition run the same property check, so
 * a property from another entity fails early with DatabaseInitException.
 */
package app.core;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/** Simple list of where conditions with utility methods. */
public class ConditionList<T> {
  public final EntityDao<T, ?> dao;
  public final String tablePrefix;
  public final List<WhereCondition> conditions;

  public ConditionList(EntityDao<T, ?> dao, String tablePrefix) {
    this.dao = dao;
    this.tablePrefix = tablePrefix;
    this.conditions = new ArrayList<>();
  }

  /**
   * Each condition is checked just before it is added, so a failing argument throws after the
   * earlier ones are already in the list. The separate first parameter means at least one
   * condition is required.
   */
  public void addConditions(WhereCondition condition0, WhereCondition... conditions) {
    checkCondition(condition0);
    this.conditions.add(condition0);
    for (WhereCondition condition : conditions) {
      checkCondition(condition);
      this.conditions.add(condition);
    }
  }

  public void appendCondition(StringBuilder builder, List<Object> values, WhereCondition condition) {
    checkCondition(condition);
    condition.appendTo(builder, tablePrefix);
    condition.appendValuesTo(values);
  }

  /**
   * Uses the prefix passed in, not the field. hasPrevious is false only before the first next(),
   * so AND goes between items: [a, b, c] gives "a AND b AND c", and an empty list appends nothing.
   */
  public void appendAll(StringBuilder builder, String tablePrefix, List<Object> values) {
    ListIterator<WhereCondition> iterator = conditions.listIterator();
    while (iterator.hasNext()) {
      if (iterator.hasPrevious()) {
        builder.append(" AND ");
      }
      WhereCondition condition = iterator.next();
      condition.appendTo(builder, tablePrefix);
      condition.appendValuesTo(values);
    }
  }

  public void checkCondition(WhereCondition condition) {
    if (condition instanceof WhereCondition.PropertyCondition) {
      verifyProperty(((WhereCondition.PropertyCondition) condition).property);
    }
  }

  public void verifyProperty(Property property) {
    // With a null DAO no check is made and every property passes.
    if (dao != null) {
      // Verify property belongs to DAO
      boolean found = false;
      Property[] properties = dao.getProperties();
      for (Property property2 : properties) {
        // Identity comparison: an equal but different Property instance fails the check.
        if (property == property2) {
          found = true;
          break;
        }
      }
      if (!found) {
        throw new DatabaseInitException(
            "Property '" + property.name + "' is not part of " + dao);
      }
    }
  }

  /** combine where conditions "or" "and" */
  public WhereCondition joinConditions(String operator, WhereCondition cond1, WhereCondition cond2,
      WhereCondition... conds) {
    // The operator is inserted verbatim, so it needs its own spaces. With " OR " and conditions a,
    // b, c the text is "(a OR b OR c)", and values holds their bound values in that same order for
    // the returned StringCondition.
    StringBuilder builder = new StringBuilder();
    builder.append("(");
    List<Object> values = new ArrayList<Object>();
    appendCondition(builder, values, cond1);
    builder.append(operator);
    appendCondition(builder, values, cond2);
    for (WhereCondition cond : conds) {
      builder.append(operator);
      appendCondition(builder, values, cond);
    }
    builder.append(')');
    return new WhereCondition.StringCondition(builder.toString(), values.toArray());
  }

  public boolean isEmpty() {
    return conditions.isEmpty();
  }
}
