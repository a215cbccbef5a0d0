/*
 * Lists recharge amount strings in a ListView and reports the chosen one through OptionListener
 * with its text and index. createView creates both the options list and the adapter over it, so
 * addOptions needs createView to have run first. setSelectedIndex decides which row's icon is
 * drawn in the highlight colour. Tapping a row reports it and closes the dialog, while tapping a
 * row's icon reports it and leaves the dialog open.
 */
package com.zaltatro.game.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;

import java.util.ArrayList;

/**
 * 选择充值金额
 */
public class RechargeOptionDialog extends CustomDialog {

    /**
     * Index of the row whose icon gets the highlight colour at full opacity; defaults to the first
     * row. A new value takes effect the next time getView draws a row.
     */
    private int selectedIndex = 0;

    private ListView optionList;

    private ArrayList<String> options;

    protected View createView () {
        View view = LayoutInflater.from( getContext() ).inflate( R.layout.game_dialog_recharge_select , null);
        optionList = (ListView) view.findViewById( R.id.kg_lv_recharge_select_option );
        options = new ArrayList<String>();

        adapter = new BaseAdapter() {
            @Override
            public int getCount () {
                return options.size();
            }

            @Override
            public Object getItem ( int position ) {
                return options.get( position );
            }

            @Override
            public long getItemId ( int position ) {
                return position;
            }

            @Override
            public View getView ( final int index , View convertView , ViewGroup parent ) {
                // A recycled view is reused as it comes, so every text, tint and listener below is
                // set again on each call rather than only on inflate.
                if(convertView == null)
                    convertView = LayoutInflater.from( getContext() ).inflate( R.layout.game_item_recharge_option , null);

                TextView tView = (TextView) convertView.findViewById( R.id.kg_tv_recharge_option );
                tView.setText( options.get( index) );
                ImageView btn = (ImageView) convertView.findViewById( R.id.kg_ib_recharge_option );

                // mutate gives this row's drawable its own state, so the tint and alpha set here
                // do not leak into other rows built from the same resource. Unselected rows get
                // alpha 77 of 255, about 30% opacity.
                Drawable drawable = btn.getDrawable().mutate();
                if(index == selectedIndex){
                    drawable.setColorFilter( SkinManager.getInstance().getColorFilter( SkinManager.getInstance().getColor( SkinColor.HIGHLIGHT ) ) );
                    drawable.setAlpha( 255 );
                } else {
                    drawable.setColorFilter( SkinManager.getInstance().getColorFilter( SkinManager.getInstance().getColor( SkinColor.SECONDARY ) ) );
                    drawable.setAlpha( 77 );
                }

                // A new listener on each bind captures this row's current index, so a recycled
                // view reports its present position rather than the one it was first built for.
                btn.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick ( View v ) {
                        if(listener != null)
                            listener.onOptionSelected( options.get( index) , index );
                    }
                } );
                return convertView;
            }
        };
        optionList.setAdapter( adapter );
        optionList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick ( AdapterView< ? > parent , View view , int position , long id ) {
                // Reports first and then dismisses; with no listener set, a row tap still closes
                // the dialog.
                if(listener != null)
                    listener.onOptionSelected( options.get( position) , position );
                dismiss();
            }
        } );
        setButtonMode( 3 );

        return view;
    }

    private BaseAdapter adapter;

    public void setSelectedIndex ( int index ) {
        selectedIndex = index;
    }

    /**
     * Appends to the entries already present, keeping duplicates, and ignores null or empty input.
     */
    public void addOptions ( ArrayList< String > options ) {
        if(options != null && options.size() > 0)
            this.options.addAll( options );
    }

    private OptionListener listener;
    public void setOptionListener ( OptionListener listener ) {
        this.listener = listener;
    }

    public interface OptionListener {
        void onOptionSelected ( String optionText ,int index );
    }

    public RechargeOptionDialog ( Context context ) {
        super( context );
    }
}
