/*
 * Validates a parent control configuration given as JSON and keeps it in checked form. parse
 * enforces a size cap, exact key sets for the top level, the student section, the rules section
 * and each rule's fields, together with type, length and nesting-depth limits and a ban on @type
 * and @class keys; JSON errors along the way become IOException. The result holds the student
 * section as text, an unmodifiable list of rules per type, and the control state. assignIds then
 * maps each rule's ruleId to a positive numeric id, keeping earlier mappings where it can.
 */
package app.core;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParentConfig {
	/**
	 * Student keys whose values must be JSON booleans; the list keys below must be strings of JSON
	 * array text, and the focus keys strings of JSON object text.
	 */
	public static final List<String> studentBooleanKeys = Arrays.asList("controlEnabled", "showExitOption", "appDefaultForbidden", "browserSafe", "webFilter", "useWhiteList", "autoAddWhiteList");
	public static final List<String> studentListKeys = Arrays.asList("appListControl", "pageUninstallSettings", "webFilterHosts", "webFilterPages");
	public static final List<String> focusKeys = Arrays.asList("focusMode", "lockStrengthSettings");
	/**
	 * Maps each rule type to the exact field names its rules must carry; LinkedHashMap keeps
	 * insertion order, so ruleTypeNames and the parsed rule map list the types in this order.
	 */
	public static final Map<String, List<String>> ruleFieldSpecs = new LinkedHashMap<>();
	static {
		ruleFieldSpecs.put("SleepHandlerSaver", Arrays.asList("id", "SleepSituationHandler"));
		ruleFieldSpecs.put("PomoHandlerSaver", Arrays.asList("id", "PomodoroSituationHandler"));
		ruleFieldSpecs.put("PunishHandlerSaver", Arrays.asList("id", "PunishSituationHandler"));
		ruleFieldSpecs.put("AppMonitorHandlerSaver", Arrays.asList("id", "AppMonitorSituationHandler"));
		ruleFieldSpecs.put("AppCategorySaver", Arrays.asList("name", "type", "packages", "isManually", "createId"));
		ruleFieldSpecs.put("NewPunishWhiteListSaver", Arrays.asList("name", "punish_white_list", "createId"));
	}
	/**
	 * JSON text of the student section only, because parse passes student, not the whole object,
	 * to the constructor.
	 */
	public final String rawJson;
	public final Map<String, List<ParentRule>> rulesByType;
	public final String controlState;

	public ParentConfig(JSONObject json, Map<String, List<ParentRule>> rules, String controlState) {
		this.rawJson = json.toString();
		this.rulesByType = rules;
		this.controlState = controlState;
	}

	public static void requireKeys(JSONObject object, List<String> keys) throws IOException {
		// Checking the count and then each key means the object has exactly these keys, none
		// missing and none extra, as long as keys has no duplicates; the student check expects 14
		// keys (7 + 4 + 2 + 1).
		if (object.length() != keys.size()) {
			throw new IOException("incomplete_parent_config");
		}
		for (String key : keys) {
			if (!object.has(key)) {
				throw new IOException("incomplete_parent_config");
			}
		}
	}

	/**
	 * value must be a String of JSON text. The scan counts bracket nesting outside quoted strings
	 * and skips escaped characters, so "[[1]]" reaches depth 2 and a "[" inside a quoted value is
	 * not counted. The text is then parsed as an array or an object, as arrayContext selects, and
	 * checked for runtime type keys.
	 */
	public static void validateJsonDepth(Object value, boolean arrayContext) throws IOException, JSONException {
		if (!(value instanceof String)) {
			throw new IOException("invalid_parent_json_text");
		}
		String text = (String) value;
		int depth = 0;
		boolean inString = false;
		boolean escaped = false;
		for (int i = 0; i < text.length(); i++) {
			char current = text.charAt(i);
			if (inString) {
				if (escaped) {
					escaped = false;
				} else if (current == '\\') {
					escaped = true;
				} else if (current == '"') {
					inString = false;
				}
				continue;
			}
			if (current == '"') {
				inString = true;
				continue;
			}
			if (current == '{' || current == '[') {
				depth++;
				// The depth limit is enforced during the scan, before the text is handed to the
				// JSON parser below; a 65th nested opening bracket throws.
				if (depth > 64) {
					throw new IOException("parent_json_too_deep");
				}
				continue;
			}
			if (current == '}' || current == ']') {
				depth--;
			}
		}
		// Text of the wrong kind, such as an object where an array is expected, makes the
		// constructor throw JSONException, which parse reports as invalid_parent_config.
		if (arrayContext) {
			checkNoRuntimeType(new JSONArray(text));
		} else {
			checkNoRuntimeType(new JSONObject(text));
		}
	}

	/**
	 * Returns a new list on each call, so changing it does not change ruleFieldSpecs.
	 */
	public static List<String> ruleTypeNames() {
		return new ArrayList<>(ruleFieldSpecs.keySet());
	}

	/**
	 * One rule's fields stored as JSON text with its string ruleId; toJsonObject parses again on
	 * each call, so callers get a fresh object every time.
	 */
	public static final class ParentRule {
		public final String ruleId;
		public final String ruleJson;

		public ParentRule(String ruleId, JSONObject object) {
			this.ruleId = ruleId;
			this.ruleJson = object.toString();
		}

		public JSONObject toJsonObject() throws IOException {
			try {
				return new JSONObject(ruleJson);
			} catch (JSONException e) {
				throw new IOException("invalid_parent_rule");
			}
		}
	}

	public static ParentConfig parse(JSONObject object) throws IOException {
		try {
			// 父端配置上限为 1 MiB
			if (object == null || object.toString().getBytes(Charset.forName("UTF-8")).length > 1024 * 1024) {
				throw new IOException("invalid_parent_config");
			}
			requireKeys(object, Arrays.asList("student", "rules", "controlState"));
			JSONObject student = object.getJSONObject("student");
			List<String> studentKeys = new ArrayList<>();
			studentKeys.addAll(studentBooleanKeys);
			studentKeys.addAll(studentListKeys);
			studentKeys.addAll(focusKeys);
			studentKeys.add("exitPassword");
			requireKeys(student, studentKeys);
			for (String key : studentBooleanKeys) {
				if (!(student.get(key) instanceof Boolean)) {
					throw new IOException("invalid_student_boolean");
				}
			}
			// exitPassword must be a JSON string of at most 256 chars; an empty string passes.
			if (!(student.get("exitPassword") instanceof String) || student.getString("exitPassword").length() > 256) {
				throw new IOException("invalid_exit_password");
			}
			for (String key : studentListKeys) {
				validateJsonDepth(student.get(key), true);
			}
			for (String key : focusKeys) {
				validateJsonDepth(student.get(key), false);
			}
			String controlState = object.getString("controlState");
			// Only these three states are accepted, compared case-sensitively, so "running" is
			// rejected.
			if (!"RUNNING".equals(controlState) && !"PAUSED".equals(controlState) && !"QUIT".equals(controlState)) {
				throw new IOException("invalid_control_state");
			}
			JSONObject rulesJson = object.getJSONObject("rules");
			// Every rule type must be present under rules, even if its array is empty.
			requireKeys(rulesJson, ruleTypeNames());
			Map<String, List<ParentRule>> rules = new LinkedHashMap<>();
			for (String type : ruleTypeNames()) {
				JSONArray array = rulesJson.getJSONArray(type);
				List<ParentRule> parsedRules = new ArrayList<>();
				// ruleIds must be unique only within one type; the same id may appear under two
				// different types.
				Set<String> ruleIds = new HashSet<>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject rule = array.getJSONObject(i);
					Iterator<String> keys = rule.keys();
					while (keys.hasNext()) {
						// Only these four keys are allowed, and only ruleId and fields are
						// required and read; createdAt and updatedAt may be present but are not
						// checked.
						if (!Arrays.asList("ruleId", "fields", "createdAt", "updatedAt").contains(keys.next())) {
							throw new IOException("unexpected_rule_field");
						}
					}
					String ruleId = rule.getString("ruleId");
					// A ruleId is 1 to 128 chars: a letter or digit, then letters, digits,
					// underscores or hyphens, so "a_1" passes and "_a" fails; a repeat within the
					// type fails because add returns false.
					if (!ruleId.matches("[A-Za-z0-9][A-Za-z0-9_-]{0,127}") || !ruleIds.add(ruleId)) {
						throw new IOException("invalid_rule_identity");
					}
					JSONObject fields = rule.getJSONObject("fields");
					requireKeys(fields, ruleFieldSpecs.get(type));
					for (String fieldName : ruleFieldSpecs.get(type)) {
						Object value = fields.get(fieldName);
						if ("isManually".equals(fieldName)) {
							if (!(value instanceof Boolean)) {
								throw new IOException("invalid_rule_boolean");
							}
						} else if (fieldName.endsWith("SituationHandler")) {
							validateJsonDepth(value, false);
						} else if (Arrays.asList("type", "packages", "punish_white_list").contains(fieldName)) {
							validateJsonDepth(value, true);
						} else if ("id".equals(fieldName) || "createId".equals(fieldName)) {
							// id may be any string or number; createId must also pass
							// parseBusinessId, so it must come out as a positive whole number.
							if (!(value instanceof String) && !(value instanceof Number)) {
								throw new IOException("invalid_rule_business_id");
							}
							if (value instanceof Number) {
								// numberToString throws JSONException for NaN or infinite numbers,
								// which is reported as invalid_parent_config.
								JSONObject.numberToString((Number) value);
							}
							if ("createId".equals(fieldName)) {
								parseBusinessId(value);
							}
						} else if (!(value instanceof String) || ((String) value).length() > 1024) {
							throw new IOException("invalid_rule_text");
						}
					}
					parsedRules.add(new ParentRule(ruleId, fields));
				}
				rules.put(type, Collections.unmodifiableList(parsedRules));
			}
			return new ParentConfig(student, rules, controlState);
		} catch (JSONException e) {
			throw new IOException("invalid_parent_config");
		}
	}

	/**
	 * The first pass keeps existing positive mappings unless the value is reserved or already
	 * taken by an earlier rule. The second pass tries the rule's own id field, and when that is
	 * absent, invalid or taken, it uses the smallest free value. Example: reserved {1}, rule A
	 * with existing 5, rule B with id "5", rule C with id "x": A gets 5, B falls back to 2, and C
	 * gets 3. Types without an id field, such as AppCategorySaver, take a cursor value unless an
	 * existing mapping applies.
	 */
	public static Map<String, Long> assignIds(List<ParentRule> rules, Map<String, Long> existing, Set<Long> reserved) throws IOException {
		Map<String, Long> result = new HashMap<>();
		Set<Long> used = new HashSet<>(reserved);
		// 先保留已有的映射，其余规则优先使用自身 id，冲突时取最小的空闲值
		for (ParentRule rule : rules) {
			Long current = existing.get(rule.ruleId);
			// add returns false when a reserved value or an earlier rule already holds the id,
			// which leaves this rule for the second pass.
			if (current != null && current > 0 && used.add(current)) {
				result.put(rule.ruleId, current);
			}
		}
		long cursor = 1;
		for (ParentRule rule : rules) {
			if (result.containsKey(rule.ruleId)) {
				continue;
			}
			Long candidate = null;
			try {
				candidate = parseBusinessId(rule.toJsonObject().opt("id"));
			} catch (IOException ignored) {
			}
			if (candidate == null || !used.add(candidate)) {
				// Every value below cursor is already in used, so this forward scan finds the
				// smallest free positive value without starting again from 1.
				while (used.contains(cursor)) {
					cursor++;
				}
				candidate = cursor;
				used.add(candidate);
				cursor++;
			}
			result.put(rule.ruleId, candidate);
		}
		return result;
	}

	/**
	 * String.valueOf treats numbers and strings alike, so 42 and "42" both give 42. "0", "042",
	 * "-1", 42.0 (which becomes "42.0") and null (which becomes "null") all fail the pattern.
	 * "9999999999999999999" matches the pattern but overflows long, so parseLong throws and the
	 * same error is reported.
	 */
	public static long parseBusinessId(Object value) throws IOException {
		try {
			String text = String.valueOf(value);
			if (!text.matches("[1-9][0-9]{0,18}")) {
				throw new IOException("invalid_rule_business_id");
			}
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			throw new IOException("invalid_rule_business_id");
		}
	}

	public static void checkNoRuntimeType(Object value) throws IOException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if ("@type".equals(key) || "@class".equals(key)) {
					throw new IOException("runtime_type_not_allowed");
				}
				checkNoRuntimeType(object.opt(key));
			}
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				checkNoRuntimeType(array.opt(i));
			}
		}
	}

	public List<ParentRule> getRules(String type) {
		// Gives null for a type that is not one of the rule type names.
		return rulesByType.get(type);
	}

	/**
	 * Parses the stored student text again, so each call returns a new object and changing it
	 * leaves this config unchanged.
	 */
	public JSONObject toJson() throws IOException {
		try {
			return new JSONObject(rawJson);
		} catch (JSONException e) {
			throw new IOException("invalid_parent_config");
		}
	}
}
