// A stand-in for the maker's food API server: on loopback only, it searches (by name, with paging, or by upc) and shows the foods of the data file it ships, creates and edits foods in memory, and serves the home background image.
package org.renbenex.foodserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FoodServer {

	private static final String BACKGROUND_PATH = "/resources/mobile-apps/mdd/background/";
	private static final String[] TEXT_FIELDS = { "name", "brand", "manufacturer", "upc" };
	private static final String[] NUMBER_FIELDS = { "food_group_id", "calories", "total_fat", "saturated_fatty_acids",
			"total_trans_fatty_acids", "total_monounsaturated_fatty_acids", "cholesterol", "sodium", "potassium",
			"carbohydrate", "fiber", "total_sugars", "protein", "vitamin_a", "vitamin_c", "vitamin_d", "vitamin_e",
			"vitamin_k", "thiamin", "riboflavin", "niacin", "vitamin_b6", "folate", "vitamin_b12", "biotin",
			"pantothenic_acid", "calcium", "iron", "iodine", "magnesium", "zinc", "selenium", "copper", "manganese",
			"chromium", "molybdenum", "fluoride", "phosphorus", "chloride" };

	private final HttpServer mServer;
	private final byte[] mBackground;
	// Each food is kept as the reply wrapper {"food":{...},"food_servings":[...]}.
	private final List<Map<String, Object>> mFoods = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> mMyFoods = new ArrayList<Map<String, Object>>();
	private final List<String> mRequests = new ArrayList<String>();
	private long mNextFoodId = 1;
	private long mNextServingId = 1;

	@SuppressWarnings("unchecked")
	private FoodServer(int port) throws IOException {
		for (Object wrapper : (List<Object>) Json.parse(new String(readResource("foods.json"), StandardCharsets.UTF_8))) {
			Map<String, Object> foodWithServings = (Map<String, Object>) wrapper;
			mFoods.add(foodWithServings);
			mNextFoodId = Math.max(mNextFoodId, toLong(food(foodWithServings).get("id")) + 1);
			for (Map<String, Object> serving : servings(foodWithServings))
				mNextServingId = Math.max(mNextServingId, toLong(serving.get("id")) + 1);
		}
		mBackground = readResource("background.png");

		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	/**
	 * Port 0 takes a free port.
	 */
	public static FoodServer start(int port) throws IOException {
		FoodServer server = new FoodServer(port);
		server.mServer.start();
		return server;
	}

	public String getURL() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/**
	 * Each line is "METHOD path?query" and, when there is a body, " body" after it; form text is
	 * shown decoded.
	 */
	public synchronized List<String> getRequests() {
		return new ArrayList<String>(mRequests);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

		String line = method + " " + path + (query != null ? "?" + decode(query) : "")
				+ (body.length() > 0 ? " " + decode(body) : "");
		System.out.println(line);

		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] reply;
		synchronized (this) {
			mRequests.add(line);
			try {
				Map<String, Object> params = new HashMap<String, Object>();
				readForm(query, params);
				readForm(body, params);

				Object answer;
				if (path.equals("/apis/foods/search"))
					answer = search(params);
				else if (path.equals("/apis/foods/show.json"))
					answer = show(params);
				else if (path.equals("/apis/foods/edit.json"))
					answer = edit(params);
				else if (path.equals(BACKGROUND_PATH + "background_image.json"))
					answer = backgroundImages();
				else
					answer = null;

				if (path.equals(BACKGROUND_PATH + "background.png")) {
					type = "image/png";
					reply = mBackground;
				} else if (answer == null) {
					status = 404;
					reply = "{}".getBytes(StandardCharsets.UTF_8);
				} else {
					reply = Json.write(answer).getBytes(StandardCharsets.UTF_8);
				}
			} catch (RuntimeException e) {
				// A body or field that is not the JSON or form text expected
				System.out.println("Bad request: " + e);
				status = 400;
				reply = "{}".getBytes(StandardCharsets.UTF_8);
			}
		}

		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	/**
	 * A upc looks foods up by code; otherwise q matches names case-insensitively. The user's own
	 * foods come first, then the shipped ones, and limit and offset page over that order.
	 */
	private Map<String, Object> search(Map<String, Object> params) {
		String upc = text(params.get("upc"));
		String q = text(params.get("q"));
		q = q != null ? q.trim().toLowerCase(Locale.ROOT) : "";

		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> approved = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> foodWithServings : mMyFoods)
			if (matches(food(foodWithServings), q, upc))
				mine.add(foodWithServings);
		for (Map<String, Object> foodWithServings : mFoods)
			if (matches(food(foodWithServings), q, upc))
				approved.add(foodWithServings);

		long offset = Math.max(0, toLong(params.get("offset")));
		long limit = params.get("limit") != null ? Math.max(0, toLong(params.get("limit"))) : Integer.MAX_VALUE;

		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		addPage(reply, "my_foods", mine, offset, offset + limit);
		addPage(reply, "mh_approved_foods", approved, offset - mine.size(), offset + limit - mine.size());
		return reply;
	}

	private static boolean matches(Map<String, Object> food, String q, String upc) {
		if (upc != null)
			return upc.length() > 0 && upc.equals(text(food.get("upc")));
		return q.length() > 0 && String.valueOf(food.get("name")).toLowerCase(Locale.ROOT).contains(q);
	}

	private static void addPage(Map<String, Object> reply, String key, List<Map<String, Object>> foods, long from, long to) {
		int start = (int) Math.min(Math.max(from, 0), foods.size());
		int end = (int) Math.min(Math.max(to, 0), foods.size());
		if (start < end)
			reply.put(key, new ArrayList<Map<String, Object>>(foods.subList(start, end)));
	}

	private Map<String, Object> show(Map<String, Object> params) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		for (Object id : list(params.get("id"))) {
			Map<String, Object> foodWithServings = find(toLong(id));
			if (foodWithServings != null)
				reply.put(String.valueOf(food(foodWithServings).get("id")), foodWithServings);
		}
		return reply;
	}

	/**
	 * A food whose "id" is known is edited; any other is created with new food and serving ids.
	 * Each food and serving is answered as [external_id, server id].
	 */
	private Map<String, Object> edit(Map<String, Object> params) {
		List<Object> foodIds = new ArrayList<Object>();
		List<Object> servingIds = new ArrayList<Object>();

		for (Object element : list(params.get("foods"))) {
			Map<String, Object> given = map(element);
			Map<String, Object> givenFood = map(given.get("food"));
			List<Object> givenServings = list(given.get("food_serving"));

			Map<String, Object> foodWithServings = find(toLong(givenFood.get("id")));
			if (foodWithServings == null) {
				Map<String, Object> food = new LinkedHashMap<String, Object>();
				food.put("id", mNextFoodId++);
				foodWithServings = new LinkedHashMap<String, Object>();
				foodWithServings.put("food", food);
				foodWithServings.put("food_servings", new ArrayList<Object>());
				mMyFoods.add(foodWithServings);

				if (givenServings.isEmpty()) {
					// Every food gets at least one serving: 100 of its unit.
					Map<String, Object> unit = new LinkedHashMap<String, Object>();
					unit.put("name", "volume".equals(givenFood.get("equivalent_unit_type")) ? "mL" : "g");
					unit.put("amount", 100L);
					unit.put("equivalent", 100L);
					givenServings.add(unit);
				}
			}

			Map<String, Object> food = food(foodWithServings);
			for (String key : TEXT_FIELDS)
				copy(givenFood, food, key, "");
			copy(givenFood, food, "equivalent_unit_type", "mass");
			for (String key : NUMBER_FIELDS)
				copy(givenFood, food, key, 0L);
			foodIds.add(Arrays.asList(externalId(givenFood, food), food.get("id")));

			List<Map<String, Object>> servings = servings(foodWithServings);
			for (Object servingElement : givenServings) {
				Map<String, Object> givenServing = map(servingElement);
				Map<String, Object> serving = null;
				for (Map<String, Object> known : servings)
					if (toLong(known.get("id")) == toLong(givenServing.get("id")))
						serving = known;
				if (serving == null) {
					serving = new LinkedHashMap<String, Object>();
					serving.put("id", mNextServingId++);
					serving.put("food_id", food.get("id"));
					servings.add(serving);
				}
				copy(givenServing, serving, "name", "");
				copy(givenServing, serving, "amount", 1L);
				copy(givenServing, serving, "equivalent", 0L);
				copy(givenServing, serving, "priority", (long) servings.size());
				servingIds.add(Arrays.asList(externalId(givenServing, serving), serving.get("id")));
			}
		}

		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("foods", foodIds);
		data.put("food_servings", servingIds);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("data", data);
		return reply;
	}

	private Map<String, Object> backgroundImages() {
		String url = getURL() + BACKGROUND_PATH + "background.png";
		Map<String, Object> images = new LinkedHashMap<String, Object>();
		for (String density : new String[] { "mdpi", "hdpi", "xhdpi", "xxhdpi" })
			images.put(density, url);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("images", images);
		return reply;
	}

	private Map<String, Object> find(long id) {
		if (id <= 0)
			return null;
		for (List<Map<String, Object>> foods : Arrays.asList(mMyFoods, mFoods))
			for (Map<String, Object> foodWithServings : foods)
				if (toLong(food(foodWithServings).get("id")) == id)
					return foodWithServings;
		return null;
	}

	private static void copy(Map<String, Object> from, Map<String, Object> to, String key, Object missing) {
		if (from.containsKey(key))
			to.put(key, from.get(key));
		else if (!to.containsKey(key))
			to.put(key, missing);
	}

	private static Object externalId(Map<String, Object> given, Map<String, Object> stored) {
		return given.containsKey("external_id") ? given.get("external_id") : stored.get("id");
	}

	private static Map<String, Object> food(Map<String, Object> foodWithServings) {
		return map(foodWithServings.get("food"));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> servings(Map<String, Object> foodWithServings) {
		return (List<Map<String, Object>>) foodWithServings.get("food_servings");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object value) {
		if (!(value instanceof Map))
			throw new IllegalArgumentException("Not a JSON object: " + value);
		return (Map<String, Object>) value;
	}

	/**
	 * A form field holds JSON text, so a string is read as JSON first; a single value becomes a
	 * one-element list.
	 */
	private static List<Object> list(Object value) {
		if (value instanceof String) {
			try {
				value = Json.parse((String) value);
			} catch (IllegalArgumentException e) {
				// a plain string stays one value
			}
		}
		List<Object> list = new ArrayList<Object>();
		if (value instanceof List)
			list.addAll((List<?>) value);
		else if (value != null)
			list.add(value);
		return list;
	}

	private static String text(Object value) {
		return value != null ? value.toString() : null;
	}

	private static long toLong(Object value) {
		if (value instanceof Number)
			return ((Number) value).longValue();
		try {
			return value != null ? Long.parseLong(value.toString().trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void readForm(String text, Map<String, Object> params) {
		if (text == null)
			return;
		for (String pair : text.split("&")) {
			if (pair.length() == 0)
				continue;
			int equals = pair.indexOf('=');
			if (equals < 0)
				params.put(decode(pair), "");
			else
				params.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	private static byte[] readResource(String name) throws IOException {
		InputStream in = FoodServer.class.getResourceAsStream("/foodserver/" + name);
		if (in == null)
			throw new IOException("Missing resource /foodserver/" + name);
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
