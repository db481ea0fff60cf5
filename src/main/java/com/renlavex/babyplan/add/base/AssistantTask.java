package com.renlavex.babyplan.add.base;

/**
 * One assistant task as bound by Gson in Assistant; field names must match the JSON keys or the
 * values stay null.
 */
public class AssistantTask {
	
	/**
	 * All values are kept as strings, including numeric ones such as coin and intimacy, so callers
	 * must parse them.
	 */
	private String action;
	
	private String action_value;
	
	private String answer;
	
	private String assistant_stage_id;
	
	private String assistant_task_id;

	private String assistant_type_id;
	
	private String coin;
	
	private String id;
	
	private String intimacy;
	
	private String title;

	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @return the action_value
	 */
	public String getAction_value() {
		return action_value;
	}

	/**
	 * @return the answer
	 */
	public String getAnswer() {
		return answer;
	}

	/**
	 * @return the assistant_stage_id
	 */
	public String getAssistant_stage_id() {
		return assistant_stage_id;
	}

	/**
	 * @return the assistant_task_id
	 */
	public String getAssistant_task_id() {
		return assistant_task_id;
	}

	/**
	 * @return the assistant_type_id
	 */
	public String getAssistant_type_id() {
		return assistant_type_id;
	}

	/**
	 * @return the coin
	 */
	public String getCoin() {
		return coin;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the intimacy
	 */
	public String getIntimacy() {
		return intimacy;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param action the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * @param action_value the action_value to set
	 */
	public void setAction_value(String action_value) {
		this.action_value = action_value;
	}

	/**
	 * @param answer the answer to set
	 */
	public void setAnswer(String answer) {
		this.answer = answer;
	}

	/**
	 * @param assistant_stage_id the assistant_stage_id to set
	 */
	public void setAssistant_stage_id(String assistant_stage_id) {
		this.assistant_stage_id = assistant_stage_id;
	}

	/**
	 * @param assistant_task_id the assistant_task_id to set
	 */
	public void setAssistant_task_id(String assistant_task_id) {
		this.assistant_task_id = assistant_task_id;
	}

	/**
	 * @param assistant_type_id the assistant_type_id to set
	 */
	public void setAssistant_type_id(String assistant_type_id) {
		this.assistant_type_id = assistant_type_id;
	}

	/**
	 * @param coin the coin to set
	 */
	public void setCoin(String coin) {
		this.coin = coin;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param intimacy the intimacy to set
	 */
	public void setIntimacy(String intimacy) {
		this.intimacy = intimacy;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	

}
