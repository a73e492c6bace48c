/*
 * Shows the category grid and turns a tap on any of its 27 cards into a launch of
 * OpenImageActivity. onCreateView inflates the tab1 layout, looks up each card by its rt_ id and
 * attaches an anonymous click listener to it; no other method touches the cards. Every listener
 * sends the same three extras: OpenImageType fixed to "Category", an albumid string, and a Hadding
 * text read from the string resource whose number matches the card. Album ids 1 to 27 are each
 * used by exactly one card, but their order differs from the card numbers, so the card-to-album
 * table exists only in these listeners.
 */
package com.ralnotec.hdwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.hdwallpaper.wallpaperapp.R;

public class CategoryFragment extends Fragment {
    /**
     * References to the clickable cards, filled on each onCreateView. The numbering skips 18, 21
     * and 26, so 27 fields cover ids rt_1 to rt_30. They point at the views of the most recent
     * inflation and are only read while listeners are being attached.
     */
    private RelativeLayout albumCard1;
    private RelativeLayout albumCard2;
    private RelativeLayout albumCard3;
    private RelativeLayout albumCard4;
    private RelativeLayout albumCard5;
    private RelativeLayout albumCard6;
    private RelativeLayout albumCard7;
    private RelativeLayout albumCard8;
    private RelativeLayout albumCard9;
    private RelativeLayout albumCard10;
    private RelativeLayout albumCard11;
    private RelativeLayout albumCard12;
    private RelativeLayout albumCard13;
    private RelativeLayout albumCard14;
    private RelativeLayout albumCard15;
    private RelativeLayout albumCard16;
    private RelativeLayout albumCard17;
    private RelativeLayout albumCard19;
    private RelativeLayout albumCard20;
    private RelativeLayout albumCard22;
    private RelativeLayout albumCard23;
    private RelativeLayout albumCard24;
    private RelativeLayout albumCard25;
    private RelativeLayout albumCard27;
    private RelativeLayout albumCard28;
    private RelativeLayout albumCard29;
    private RelativeLayout albumCard30;

    /**
     * Runs each time the fragment's view is created, including again after the view was destroyed,
     * so listeners are attached afresh to each new view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to container (false), because the fragment
        // framework adds the returned root itself.
        View rootView = inflater.inflate(R.layout.tab1, container, false);
        // Every rt_ id looked up here must exist in tab1 as a RelativeLayout. A missing id gives
        // null and the setOnClickListener call below throws, and another view type makes the cast
        // fail.
        albumCard1 = (RelativeLayout) rootView.findViewById(R.id.rt_1);
        albumCard2 = (RelativeLayout) rootView.findViewById(R.id.rt_2);
        albumCard3 = (RelativeLayout) rootView.findViewById(R.id.rt_3);
        albumCard4 = (RelativeLayout) rootView.findViewById(R.id.rt_4);
        albumCard5 = (RelativeLayout) rootView.findViewById(R.id.rt_5);
        albumCard6 = (RelativeLayout) rootView.findViewById(R.id.rt_6);
        albumCard7 = (RelativeLayout) rootView.findViewById(R.id.rt_7);
        albumCard8 = (RelativeLayout) rootView.findViewById(R.id.rt_8);
        albumCard9 = (RelativeLayout) rootView.findViewById(R.id.rt_9);
        albumCard10 = (RelativeLayout) rootView.findViewById(R.id.rt_10);
        albumCard11 = (RelativeLayout) rootView.findViewById(R.id.rt_11);
        albumCard12 = (RelativeLayout) rootView.findViewById(R.id.rt_12);
        albumCard13 = (RelativeLayout) rootView.findViewById(R.id.rt_13);
        albumCard14 = (RelativeLayout) rootView.findViewById(R.id.rt_14);
        albumCard15 = (RelativeLayout) rootView.findViewById(R.id.rt_15);
        albumCard16 = (RelativeLayout) rootView.findViewById(R.id.rt_16);
        albumCard17 = (RelativeLayout) rootView.findViewById(R.id.rt_17);
        albumCard19 = (RelativeLayout) rootView.findViewById(R.id.rt_19);
        albumCard20 = (RelativeLayout) rootView.findViewById(R.id.rt_20);
        albumCard22 = (RelativeLayout) rootView.findViewById(R.id.rt_22);
        albumCard23 = (RelativeLayout) rootView.findViewById(R.id.rt_23);
        albumCard24 = (RelativeLayout) rootView.findViewById(R.id.rt_24);
        albumCard25 = (RelativeLayout) rootView.findViewById(R.id.rt_25);
        albumCard27 = (RelativeLayout) rootView.findViewById(R.id.rt_27);
        albumCard28 = (RelativeLayout) rootView.findViewById(R.id.rt_28);
        albumCard29 = (RelativeLayout) rootView.findViewById(R.id.rt_29);
        albumCard30 = (RelativeLayout) rootView.findViewById(R.id.rt_30);

        // Card 5 maps to album "1". Listeners are attached in album-id order rather than card
        // order, except album 23, which is wired near the end through card 6.
        albumCard5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getContext() is read when the tap happens, so the intent is built against the
                // context the fragment holds at that moment.
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                // The receiving activity gets the launch type and the album id both as strings.
                intent.putExtra("OpenImageType", "Category");
                // albumid is put as a String, so the receiver must read it with getStringExtra;
                // reading it as an int would only return the default.
                intent.putExtra("albumid", "1");
                // The heading is resolved with getString at tap time, so it follows the resource
                // configuration current then; Hadding is the key the receiver must read.
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt5));
                // Starting through the fragment routes the launch through this fragment's host
                // activity.
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 28 opens album "2" with heading tt28. From here on, each block changes only the
        // card, the album id and the tt resource.
        albumCard28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "2");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt28));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 4 opens album "3" under heading tt4.
        albumCard4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "3");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt4));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 25 gives album "4". The heading resource always follows the card number (tt25),
        // never the album id.
        albumCard25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "4");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt25));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Album "5" comes from card 17, so changing this id would redirect taps on card 17, not on
        // card 5.
        albumCard17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "5");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt17));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 24 is album "6". Card 6 is album "23" further down, so the two numbers are not
        // interchangeable.
        albumCard24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "6");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt24));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 3 opens album "7" with heading tt3.
        albumCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "7");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt3));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 16 opens album "8" with heading tt16.
        albumCard16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "8");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt16));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 29 opens album "9" under heading tt29.
        albumCard29.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "9");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt29));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 15 opens album "10" under heading tt15.
        albumCard15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "10");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt15));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 20 opens album "11".
        albumCard20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "11");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt20));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 19 opens album "12", one above card 20's album, so these neighbouring cards get
        // their ids in reverse.
        albumCard19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "12");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt19));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 27 opens album "13".
        albumCard27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "13");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt27));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 14 is the only card whose album id equals its own number, "14".
        albumCard14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "14");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt14));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 23 opens album "15".
        albumCard23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "15");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt23));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 13 opens album "16".
        albumCard13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "16");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt13));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 12 opens album "17".
        albumCard12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "17");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt12));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 22 opens album "18". There is no card 18 or 21 in this fragment.
        albumCard22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "18");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt22));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Cards 10, 9 and 8 take albums "19", "20" and "21" in turn.
        albumCard10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "19");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt10));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 9 opens album "20".
        albumCard9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "20");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt9));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 8 opens album "21".
        albumCard8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "21");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt8));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 11 opens album "22".
        albumCard11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "22");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt11));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 1 opens album "24". Album "23" is skipped here and handed to card 6 further down.
        albumCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "24");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt1));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 7 opens album "25".
        albumCard7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "25");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt7));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 30, the highest card number, opens album "26".
        albumCard30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "26");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt30));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 6 fills the gap at album "23", attached after album "26".
        albumCard6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "23");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt6));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // Card 2 takes album "27", the largest id used, so the 27 listeners cover ids 1 to 27 once
        // each.
        albumCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OpenImageActivity.class);
                intent.putExtra("OpenImageType", "Category");
                intent.putExtra("albumid", "27");
                intent.putExtra("Hadding", CategoryFragment.this.getString(R.string.tt2));
                CategoryFragment.this.startActivity(intent);
            }
        });
        // The framework shows the returned root, and the cards keep their listeners for as long as
        // this view lives.
        return rootView;
    }
}
