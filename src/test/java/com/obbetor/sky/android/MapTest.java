/*
 * Robolectric tests that drive the hotel list and its map mode through the real activities,
 * checking sort orders, the intents that rows and markers start, and what the map shows.
 * beijingList runs the search flow through SearchTest helpers, and openMap turns that list into a
 * MapActivity, so most tests go list first, then map. The map's private centre and marker list are
 * read by reflection through field, centre and markers, because the assertions need values MapView
 * does not expose. The search tests first wait until the hotel_map table holds five rows, then
 * type into the box and poll with waitFor until the expected hits appear.
 */
package com.obbetor.sky.android;

import static com.obbetor.sky.android.SearchTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obbetor.sky.android.adapter.FavorableAdapter;
import com.obbetor.sky.android.adapter.NearSkyAdapter;
import com.obbetor.sky.android.bean.Favorable;
import com.obbetor.sky.android.bean.HotelItem;
import com.obbetor.sky.android.bean.HotelMapModel;
import com.obbetor.sky.android.db.HotelMapTableManager;
import com.obbetor.sky.android.map.HotelOverlay;
import com.obbetor.sky.android.ui.MainActivity;
import com.obbetor.sky.android.ui.MapActivity;
import com.obbetor.sky.android.ui.NearSkyActivity;
import com.obbetor.sky.android.ui.NearSkyListDetail;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The hotel list and the map. */
public class MapTest extends AppTestCase {

	private static final String WANGFUJING = "天空酒店(北京王府井店)";
	private static final String XIDAN = "天空酒店(北京西单店)";

	/**
	 * Reads a private field by reflection. The field is looked up on type, not on owner's runtime
	 * class, so a field declared on a superclass can be reached, as markers does with
	 * ItemizedOverlay for a HotelOverlay. getDeclaredField throws NoSuchFieldException if type
	 * does not declare that name.
	 */
	private static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static GeoPoint centre(MapView map) throws Exception {
		// The map's current centre, read from MapView's private field, in millionths of a degree,
		// so 39.9 degrees reads as 39900000.
		return (GeoPoint) field(map, MapView.class, "mCenter");
	}

	/** The markers of the hotel layer. */
	private static List<?> markers(MapView map) throws Exception {
		// Returns the item list of the first overlay that is a HotelOverlay. With no such overlay
		// it returns null.
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof HotelOverlay) {
				return (List<?>) field(overlay, ItemizedOverlay.class, "mItems");
			}
		}
		return null;
	}

	/** Beijing searched from the search tab with a fix by hotel 1002: the hotel list. */
	private static NearSkyActivity beijingList() throws Exception {
		SearchTest.setBeijingFix();
		MainActivity main = SearchTest.startMain();
		return SearchTest.searchFromMain(main, R.id.btn_search);
	}

	/** The list's map mode. */
	private static MapActivity openMap(NearSkyActivity list) throws Exception {
		// Under Robolectric, clicking the map icon only records a started intent. The test checks
		// that intent's target class and builds the MapActivity from it itself.
		list.findViewById(R.id.imgView_nearsky_map).performClick();
		Intent intent = SearchTest.nextStarted(list);
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
		MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		// Runs main-looper tasks due within the next 400 ms, so work the map posts with a delay
		// after setup has run before the caller inspects it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return map;
	}

	/** C8: the list opens sorted by distance from the device's fix; a row opens the hotel. */
	@Test
	public void hotelListByDistance() throws Exception {
		NearSkyActivity list = beijingList();
		ListView rows = (ListView) list.findViewById(R.id.lVi_nearsky_list);
		// XIDAN, hotel 1002, comes before WANGFUJING because it is nearer the Beijing fix, and its
		// row shows 625 metres.
		assertEquals(Arrays.asList(XIDAN, WANGFUJING), names(rows));
		View first = rows.getChildAt(0);
		assertEquals("625 米", ((TextView) first.findViewById(R.id.txt_skydistance_value)).getText().toString());
		first.performClick();
		Intent hotel = SearchTest.nextStarted(list);
		assertEquals(NearSkyListDetail.class.getName(), hotel.getComponent().getClassName());
		// The detail screen gets the hotel id, the check-in date carried over unchanged from the
		// list's own intent, and the distance exactly as the row displayed it.
		assertEquals("1002", hotel.getStringExtra("hotelid"));
		assertEquals(list.getIntent().getStringExtra("checkin"), hotel.getStringExtra("checkin"));
		assertEquals("625 米", hotel.getStringExtra("distance"));
	}

	/** C8: distance (unknown last), price and rating sorts. */
	@Test
	public void threeSorts() throws Exception {
		SearchTest.setBeijingFix();
		// Three hotels. C has no coordinates and no rating and costs 250. A (3.5, 300) sits near
		// the Beijing fix. B (4.5, 200) lies further north-east. By distance the order is A, B,
		// then C, because an unknown distance goes last. By ascending price it is B 200, C 250, A
		// 300. By descending rating it is B 4.5, A 3.5, then C with no rating. Pressing distance
		// again restores A, B, C.
		String response = "{\"errCode\":\"0\",\"errMsg\":\"\",\"data\":{\"list\":["
				+ "{\"hotelid\":\"3\",\"hotelname\":\"C\",\"location_x\":\"\",\"location_y\":\"\",\"wprice\":\"250\",\"dianping\":\"\"},"
				+ "{\"hotelid\":\"1\",\"hotelname\":\"A\",\"location_x\":\"116.38\",\"location_y\":\"39.9136\",\"wprice\":\"300\",\"dianping\":\"3.5\"},"
				+ "{\"hotelid\":\"2\",\"hotelname\":\"B\",\"location_x\":\"116.45\",\"location_y\":\"39.95\",\"wprice\":\"200\",\"dianping\":\"4.5\"}]}}";
		Intent intent = new Intent(ThankApplication.instance, NearSkyActivity.class).putExtra("response", response)
				.putExtra("checkin", "2030-01-01").putExtra("checkout", "2030-01-02");
		NearSkyActivity list = Robolectric.buildActivity(NearSkyActivity.class, intent).setup().get();
		idle();
		ListView rows = (ListView) list.findViewById(R.id.lVi_nearsky_list);
		assertEquals(Arrays.asList("A", "B", "C"), names(rows));
		list.findViewById(R.id.btn_nearsky_price).performClick();
		assertEquals(Arrays.asList("B", "C", "A"), names(rows));
		list.findViewById(R.id.btn_nearsky_comment).performClick();
		assertEquals(Arrays.asList("B", "A", "C"), names(rows));
		list.findViewById(R.id.btn_nearsky_distance).performClick();
		assertEquals(Arrays.asList("A", "B", "C"), names(rows));
	}

	/** C8: a list opened with nothing to show shows no hotel. */
	@Test
	public void listWithoutExtrasIsEmpty() throws Exception {
		// Built with no intent extras at all, so there is no response to parse. The adapter must
		// still exist and report zero rows.
		NearSkyActivity list = Robolectric.buildActivity(NearSkyActivity.class).setup().get();
		assertEquals(0, ((ListView) list.findViewById(R.id.lVi_nearsky_list)).getAdapter().getCount());
	}

	/** C8, B6: a row rebound to an item without a picture keeps its placeholder when the earlier item's picture comes. */
	@Test
	public void reboundRowKeepsPlaceholder() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ListView parent = new ListView(activity);
		HotelItem pictured = new HotelItem(), plain = new HotelItem();
		pictured.picurl = "http://api.hotelapp.example/appshow/pic/a.png";
		plain.picurl = "";
		NearSkyAdapter hotels = new NearSkyAdapter(activity, Arrays.asList(pictured, plain), "", "", "");
		// Binds row 0 (with a picture URL), then reuses that same view for row 1 (empty URL), the
		// way a ListView recycles rows. idle then lets row 0's pending picture arrive, and the
		// view must keep the CENTER_INSIDE placeholder scale rather than take the late picture.
		// The promotions adapter's thumbnail is checked the same way.
		View hotel = hotels.getView(0, null, parent);
		hotels.getView(1, hotel, parent);
		Favorable thumbed = new Favorable(), bare = new Favorable();
		thumbed.thumb = "http://api.hotelapp.example/appshow/pic/b.png";
		bare.thumb = "";
		FavorableAdapter promotions = new FavorableAdapter(activity, Arrays.asList(thumbed, bare));
		View promotion = promotions.getView(0, null, parent);
		promotions.getView(1, promotion, parent);
		idle();
		assertEquals(ScaleType.CENTER_INSIDE, ((ImageView) hotel.findViewById(R.id.imgView_nearsky_img)).getScaleType());
		assertEquals(ScaleType.CENTER_INSIDE, ((ImageView) promotion.findViewById(R.id.imgView_favorabledetail)).getScaleType());
	}

	/** C9: a marker per hotel, centred and zoomed on them; marker, popup, hotel; locate me. */
	@Test
	public void mapMode() throws Exception {
		MapActivity activity = openMap(beijingList());
		MapView map = (MapView) activity.findViewById(R.id.bmapView);
		assertEquals(2, markers(map).size());
		GeoPoint centre = centre(map);
		// The centre is the midpoint of the two hotels. Latitudes 39.913567 and 39.917723 give
		// 39915645, and longitudes 116.380328 and 116.417854 give 116399091 in E6 units, within 1.
		assertEquals((39.913567 + 39.917723) / 2 * 1e6, centre.getLatitudeE6(), 1);
		assertEquals((116.380328 + 116.417854) / 2 * 1e6, centre.getLongitudeE6(), 1);
		// The two hotels are 37526 E6 units apart in longitude. The zoom must show both (span at
		// least that) but must not be zoomed out to twice that.
		int spread = 116417854 - 116380328;
		assertTrue(map.getLongitudeSpan() >= spread && map.getLongitudeSpan() < 2 * spread);

		// Projects hotel 1002's coordinates to screen pixels, linearly from the centre and the
		// visible spans. y subtracts because screen y grows downward while latitude grows
		// northward. The product is done in long so that a large offset times the view size cannot
		// overflow int.
		int x = map.getWidth() / 2 + (int) ((116380328 - centre.getLongitudeE6()) * (long) map.getWidth() / map.getLongitudeSpan());
		int y = map.getHeight() / 2 - (int) ((39913567 - centre.getLatitudeE6()) * (long) map.getHeight() / map.getLatitudeSpan());
		// Tapping just above the marker's point selects it, and the map recentres on that hotel's
		// longitude.
		SearchTest.touch(map, x, y - 2);
		assertEquals(116380328, centre(map).getLongitudeE6(), 1);
		// The popup sits above the centred marker, offset by margin_bottom_for_pop. A tap slightly
		// higher than that margin hits the popup, which opens the detail screen for the selected
		// hotel.
		int margin = activity.getResources().getDimensionPixelSize(R.dimen.margin_bottom_for_pop);
		SearchTest.touch(map, map.getWidth() / 2, map.getHeight() / 2 - margin - 2);
		Intent hotel = SearchTest.nextStarted(activity);
		assertEquals(NearSkyListDetail.class.getName(), hotel.getComponent().getClassName());
		assertEquals("1002", hotel.getStringExtra("hotelid"));
		assertEquals(XIDAN, hotel.getStringExtra("hotelname"));

		// Locate recentres the map on the device fix, 39913600 and 116373000 in E6 units.
		activity.findViewById(R.id.imgView_locate).performClick();
		idle();
		assertEquals(39913600, centre(map).getLatitudeE6(), 1);
		assertEquals(116373000, centre(map).getLongitudeE6(), 1);
	}

	/** Types into the map's search box and waits until it lists these hotels. */
	private static void assertHits(MapActivity map, String text, String... names) throws Exception {
		((EditText) map.findViewById(R.id.edtTxt_search)).setText(text);
		// Runs main-looper tasks due within 500 ms so that any delayed reaction to the typed text
		// can run, then polls.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		final ListView list = (ListView) map.findViewById(R.id.listview);
		// Hits are compared as sets, so order and duplicate names do not matter. A null adapter
		// counts as no hits, and waitFor keeps polling until the names match exactly.
		final Set<String> expected = new HashSet<String>(Arrays.asList(names));
		waitFor(() -> {
			Set<String> shown = new HashSet<String>();
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				shown.add(((HotelMapModel) list.getAdapter().getItem(i)).hotelname);
			}
			return shown.equals(expected);
		});
	}

	/** C10: the search box lists table hotel_map's hits; Enter prices them and they become the markers and the list. */
	@Test
	public void mapSearch() throws Exception {
		final HotelMapTableManager table = HotelMapTableManager.getTableManager(ThankApplication.instance);
		// The hotel_map table must hold all five rows before searching, otherwise the hits could
		// be incomplete.
		waitFor(() -> table.getCount() == 5);
		MapActivity activity = openMap(beijingList());
		assertHits(activity, "上海", "天空酒店(上海人民广场店)", "天空酒店(上海陆家嘴店)");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.listview).getVisibility());
		EditText box = (EditText) activity.findViewById(R.id.edtTxt_search);
		// Enter is sent as a key-down and key-up pair on the box itself. It replaces the current
		// hotels with the two hits, now priced.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		MapView map = (MapView) activity.findViewById(R.id.bmapView);
		// A centre latitude below 32 degrees shows the map has moved south, away from the Beijing
		// hotels near 39.9 degrees, to the searched hits.
		waitFor(() -> centre(map).getLatitudeE6() < 32000000);
		assertEquals(2, markers(map).size());

		activity.findViewById(R.id.imgView_list).performClick();
		// The list button passes the searched hotels on. The rebuilt list shows them in this
		// order, with a starting price of 348 on the first row.
		NearSkyActivity list = Robolectric.buildActivity(NearSkyActivity.class, SearchTest.nextStarted(activity)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lVi_nearsky_list);
		assertEquals(Arrays.asList("天空酒店(上海人民广场店)", "天空酒店(上海陆家嘴店)"), names(rows));
		assertEquals("348元起", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_skymoney_start)).getText().toString());
	}

	/** C10: a hit without coordinates gets no marker, and the map centres on the hits that have them. */
	@Test
	public void mapSearchCentresOnPlacedHits() throws Exception {
		final HotelMapTableManager table = HotelMapTableManager.getTableManager(ThankApplication.instance);
		waitFor(() -> table.getCount() == 5);
		HotelMapModel square = table.selectById("2001");
		// Blanking both coordinates of hotel 2001 in the table leaves only 2002 with a position.
		// The update is written to the same table the map search reads.
		square.location_x = "";
		square.location_y = "";
		table.update(square);
		MapActivity activity = openMap(beijingList());
		assertHits(activity, "上海", "天空酒店(上海人民广场店)", "天空酒店(上海陆家嘴店)");
		EditText box = (EditText) activity.findViewById(R.id.edtTxt_search);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		MapView map = (MapView) activity.findViewById(R.id.bmapView);
		waitFor(() -> markers(map).size() == 1);
		HotelMapModel lujiazui = table.selectById("2002");
		// location_y is compared with the latitude and location_x with the longitude. The centre
		// must therefore equal 2002's own position, not a midpoint that includes the blanked hit.
		assertEquals(Double.parseDouble(lujiazui.location_y) * 1e6, centre(map).getLatitudeE6(), 1);
		assertEquals(Double.parseDouble(lujiazui.location_x) * 1e6, centre(map).getLongitudeE6(), 1);
	}

	/** C10: Chinese searches addresses and cities, letters the city's pinyin, anything else addresses. */
	@Test
	public void mapSearchKinds() throws Exception {
		final HotelMapTableManager table = HotelMapTableManager.getTableManager(ThankApplication.instance);
		waitFor(() -> table.getCount() == 5);
		MapActivity map = openMap(beijingList());
		// Each call replaces the box's text and waits for the new hit set. The inputs are a
		// Chinese address fragment, two letters that match both Beijing hotels, and digits that
		// match addresses in two cities.
		assertHits(map, "王府井", WANGFUJING);
		assertHits(map, "bj", WANGFUJING, XIDAN);
		assertHits(map, "88", WANGFUJING, "天空酒店(上海陆家嘴店)");
	}
}
