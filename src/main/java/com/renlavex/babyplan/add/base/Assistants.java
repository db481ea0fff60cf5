package com.renlavex.babyplan.add.base;

import java.util.List;

/**
 * Task-completion summary; every count is kept as a string exactly as received, and field names
 * must match the keys.
 */
public class Assistants {
	
	private String complet_degree;
	
	private String complete;
	
	private String intimacy_percent;
	
	private List<Tasks> tasks;
	
	private String uncomplete;

	/**
	 * @return the complet_degree
	 */
	public String getComplet_degree() {
		return complet_degree;
	}

	/**
	 * @return the complete
	 */
	public String getComplete() {
		return complete;
	}

	/**
	 * @return the intimacy_percent
	 */
	public String getIntimacy_percent() {
		return intimacy_percent;
	}

	/**
	 * @return the tasks
	 */
	public List<Tasks> getTasks() {
		return tasks;
	}

	/**
	 * @return the uncomplete
	 */
	public String getUncomplete() {
		return uncomplete;
	}

	/**
	 * @param complet_degree the complet_degree to set
	 */
	public void setComplet_degree(String complet_degree) {
		this.complet_degree = complet_degree;
	}

	/**
	 * @param complete the complete to set
	 */
	public void setComplete(String complete) {
		this.complete = complete;
	}

	/**
	 * @param intimacy_percent the intimacy_percent to set
	 */
	public void setIntimacy_percent(String intimacy_percent) {
		this.intimacy_percent = intimacy_percent;
	}

	/**
	 * @param tasks the tasks to set
	 */
	public void setTasks(List<Tasks> tasks) {
		this.tasks = tasks;
	}

	/**
	 * @param uncomplete the uncomplete to set
	 */
	public void setUncomplete(String uncomplete) {
		this.uncomplete = uncomplete;
	}
	
	
}
