package com.pl.getaway.component.Activity.punish;

/**
 * One more instance of {@link PunishAntiFreeFormWindowActivity}, taken in turn by its start().
 */
public class PunishAntiFreeFormWindowActivity6 extends PunishAntiFreeFormWindowActivity {
}
