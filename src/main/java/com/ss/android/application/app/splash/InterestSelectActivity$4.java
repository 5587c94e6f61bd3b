/*
 * Lays out the interest picker once its views have positions. It sizes the star layout to the
 * vertical gap between the title and the start button, then fills it from a fixed list of fifteen
 * interests. Each interest has an id, a label and a position from 0 to 14. Those items are handed
 * to the star layout, which then adds them.
 */
package com.ss.android.application.app.splash;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class InterestSelectActivity$4 implements Runnable {
  final InterestSelectActivity activity;

  InterestSelectActivity$4(InterestSelectActivity interestSelectActivity) {
    this.activity = interestSelectActivity;
  }

  @Override
  public void run() {
    int[] loc1 = new int[2];
    activity.titleView.getLocationInWindow(loc1);

    int[] loc2 = new int[2];
    activity.startButton.getLocationInWindow(loc2);

    // The gap is the button's top minus the title's bottom. Both positions are in window
    // coordinates, so they share one origin. With the title at y 100 and height 60 and the button
    // at y 900, the gap is 900 - 100 - 60 = 740. Both views must already be laid out; before that
    // their positions and height read as zero and the size comes out wrong.
    final int h = loc2[1] - loc1[1] - activity.titleView.getHeight();
    activity.starLayout.setSize(h);

    Gson gson = new Gson();
    // The TypeToken passes the full generic type List<InterestItem> to Gson, so each element is
    // built as an InterestItem; a plain List.class would yield untyped maps instead.
    List<InterestItem> items = gson.fromJson("[\n"
        + "    {\n"
        + "        \"id\": 5,\n"
        + "        \"label\": \"Politics\",\n"
        + "        \"position\": 0\n"
        + "    },\n"
        + "    {\n"
        + "        \"id\": 3,\n"
        + "        \"label\": \"Entertainment\",\n"
        + "        \"position\": 1\n"
        + "    },\n"
        + "    {\n"
        + "        \"id\": 35,\n"
        + "        \"label\": \"Election\",\n"
        + "        \"position\": 2\n"
        + "    },\n"
        + "    {\n"
        + "        \"id\": 6,\n"
        + "        \"label\": \"Sports\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"id\": 8,\n"
        + "        \"label\": \"Tech\",\n"
        + "        \"position\": 4\n"
        + "    },\n"
        + "    {\n"
        + "        \"id\": 2,\n"
        + "        \"label\": \"Health\",\n"
        + "        \"position\": 5\n"
        + "    },\n"
        + "    {\n"
        + "        \"id\": 4,\n"
        + "        \"label\": \"Science\",\n"
        + "        \"position\": 6\n"
        + "    },\n"
        + "    {\n"
        + "        \"id\": 7,\n"
        + "        \"label\": \"Autos\",\n"
        + "        \"position\": 7\n"
        + "    },\n"
        + "    {\n"
        + "        \"id\": 20,\n"
        + "        \"label\": \"Travel\",\n"
        + "        \"position\": 8\n"
        + "    },\n"
        + "    {\n"
        + "        \"id\": 1,\n"
        + "        \"label\": \"Business\",\n"
        + "        \"position\": 9\n"
        + "    },\n"
        + "    {\n"
        + "        \"id\": 15,\n"
        + "        \"label\": \"Game\",\n"
        + "        \"position\": 10\n"
        + "    },\n"
        + "    {\n"
        + "        \"id\": 9,\n"
        + "        \"label\": \"Fashion\",\n"
        + "        \"position\": 11\n"
        + "    },\n"
        + "    {\n"
        + "        \"id\": 16,\n"
        + "        \"label\": \"Design\",\n"
        + "        \"position\": 12\n"
        + "    },\n"
        + "    {\n"
        + "        \"id\": 12,\n"
        + "        \"label\": \"Food\",\n"
        + "        \"position\": 13\n"
        + "    },\n"
        + "    {\n"
        + "        \"id\": 14,\n"
        + "        \"label\": \"Home\",\n"
        + "        \"position\": 14\n"
        + "    }\n"
        + "]", new TypeToken<List<InterestItem>>() {
    }.getType());
    // Size and data are both in place before addStarItems runs.
    activity.starLayout.setData(items);
    activity.starLayout.addStarItems();
  }
}
