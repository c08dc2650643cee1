/*
 * Scans the text of all main sources with two regexes: one gathers every R.layout name, the other
 * every findViewById call with its optional cast. Each gathered layout is inflated inside a plain
 * Robolectric activity. Every looked-up id must then be found, as an instance of its cast type, in
 * at least one inflated root. Failures are collected and reported together in one assertion.
 */
package com.jaldalio.drivingExam;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout the code inflates inflates, and holds each view the code looks up, of the type it casts to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
	private static final Pattern LAYOUT = Pattern.compile("R\\.layout\\.(\\w+)");
	/**
	 * Group 1 is an optional cast such as (TextView) and group 2 is the id name. The middle part
	 * allows chained receivers such as a.b().findViewById.
	 */
	private static final Pattern LOOKUP = Pattern.compile("(?:\\((\\w+)\\)\\s*)?(?:[\\w()]+\\s*\\.\\s*)*findViewById\\(\\s*R\\.id\\.(\\w+)\\s*\\)");

	@Test
	public void everyLayoutHoldsTheViewsTheCodeLooksUp() throws Exception {
		String code;
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			// The files are joined into one string so both regexes see all the code at once. A
			// read error is rethrown unchecked because the lambda cannot throw checked exceptions.
			code = files.filter(p -> p.toString().endsWith(".java")).map(p -> {
				try { return new String(Files.readAllBytes(p), "UTF-8"); } catch (Exception e) { throw new RuntimeException(e); }
			}).collect(Collectors.joining("\n"));
		}
		Activity activity = Robolectric.setupActivity(Activity.class);
		LayoutInflater inflater = LayoutInflater.from(activity);
		List<View> roots = new ArrayList<>();
		// The TreeSet drops repeats, so a layout used in many places is inflated only once, in
		// name order.
		TreeSet<String> layouts = new TreeSet<>();
		for (Matcher m = LAYOUT.matcher(code); m.find(); ) layouts.add(m.group(1));
		for (String name : layouts) {
			int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
			assertTrue("layout " + name, id != 0);
			roots.add(inflater.inflate(id, null));
		}
		Map<String, String> lookups = new LinkedHashMap<>();
		for (Matcher m = LOOKUP.matcher(code); m.find(); ) {
			// A cast lookup always overwrites, while an uncast one is stored only for an id not
			// seen yet. So any cast for an id wins over a bare lookup, and among several casts the
			// last one found wins.
			if (m.group(1) != null || !lookups.containsKey(m.group(2))) lookups.put(m.group(2), m.group(1));
		}
		List<String> missing = new ArrayList<>();
		for (Map.Entry<String, String> e : lookups.entrySet()) {
			int id = activity.getResources().getIdentifier(e.getKey(), "id", activity.getPackageName());
			Class<?> type = e.getValue() == null ? View.class : viewClass(e.getValue());
			boolean found = false;
			for (View root : roots) {
				// An id that resources don't know gives 0, which counts as not found instead of
				// being passed to findViewById.
				View v = id == 0 ? null : root.findViewById(id);
				found |= v != null && type.isInstance(v);
			}
			if (!found) missing.add(e.getKey() + " as " + type.getSimpleName());
		}
		assertTrue("missing views: " + missing, missing.isEmpty());
	}

	/**
	 * Tries the widget, view and app UI packages in turn. A name that none of them resolves falls
	 * back to View, so the check then only asks that some view with that id exists.
	 */
	private static Class<?> viewClass(String simpleName) {
		for (String pkg : new String[] { "android.widget.", "android.view.", "com.jaldalio.drivingExam.ui." }) {
			try { return Class.forName(pkg + simpleName); } catch (ClassNotFoundException e) { }
		}
		return ViewGroup.class.getSimpleName().equals(simpleName) ? ViewGroup.class : View.class;
	}
}
