// Stand-in for the Bukkit server API: runs each task once its delay in ticks has passed.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private long tick;
	private int lastId;
	private final List<Object[]> tasks = new ArrayList<Object[]>();

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(new Object[] { tick + delay, task });
		return ++lastId;
	}

	// Lets that many ticks pass, running the tasks that fall due in the order they were scheduled
	public void advance(long ticks) {
		for (long end = tick + ticks; tick < end;) {
			tick++;
			for (Object[] task : new ArrayList<Object[]>(tasks)) {
				if ((Long) task[0] <= tick) {
					tasks.remove(task);
					((Runnable) task[1]).run();
				}
			}
		}
	}
}
