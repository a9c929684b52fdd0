/*
 * Feeds a ListView of notes in which row 0 is always a header with an add button and every later
 * row shows the NoteInfo at the same index of the list given to the constructor. Because getCount
 * returns the whole list size, whatever sits at index 0 of that list is never drawn as a note: a
 * list of three entries gives the header plus notes 1 and 2. getView picks the layout from
 * getItemViewType, inflates it and stores a holder in the view tag the first time, and reads the
 * holder back from the tag when a view is recycled. It then binds the row. Add, share, edit and
 * delete clicks go to the listener set through setNotesLtvAdpClickListener, and do nothing until
 * one is set.
 */
package com.ralbebex.bxbwapp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.NoteInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NotesLtvAdp extends BaseAdapter
{
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads the
     * caller's list directly and sees the caller's changes on the next redraw.
     */
    private List<NoteInfo> mNoteList = new ArrayList<NoteInfo>();

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * View type codes must stay in the range 0 to getViewTypeCount() - 1, which is 0..1 here, or
     * ListView recycling breaks.
     */
    private final int LAYOUT_0 = 0;

    private final int LAYOUT_1 = 1;

    /**
     * Stays null until setNotesLtvAdpClickListener is called, so every click handler checks it
     * before forwarding.
     */
    private NotesLtvAdpClickListener mClickListener;

    public NotesLtvAdp(Context context, List<NoteInfo> questInfos)
    {
        super();
        mContext = context;
        mNoteList = questInfos;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // The count includes the header row, because the header uses list index 0.
        return mNoteList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mNoteList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the row position, so ids do not follow a note when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Only the holder that matches this row's view type is filled in; the other one stays null
        // for the whole call.
        NotesTopViewHolder topHolder = null;
        NotesViewHolder holder = null;
        if (convertView == null)
        {
            switch (getItemViewType(position))
            {
                case LAYOUT_0:
                    convertView = mInflater.inflate(R.layout.ltv_i_notes_top, null);
                    topHolder = getNotesTopViewHolder(convertView);
                    convertView.setTag(topHolder);
                    break;
                case LAYOUT_1:
                    convertView = mInflater.inflate(R.layout.ltv_i_notes, null);
                    holder = getNotesViewHolder(convertView);
                    convertView.setTag(holder);
                    break;
                default:
                    break;
            }

        }
        else
        {
            // ListView recycles views separately for each view type, so a view reused at position
            // 0 always carries a NotesTopViewHolder and any other row carries a NotesViewHolder,
            // which keeps these casts valid.
            switch (getItemViewType(position))
            {
                case LAYOUT_0:
                    topHolder = (NotesTopViewHolder)convertView.getTag();
                    break;
                case LAYOUT_1:
                    holder = (NotesViewHolder)convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        switch (getItemViewType(position))
        {
            case LAYOUT_0:
                // The header has no data to bind; only its click handler is attached again.
                setNotesTopViewHolder(topHolder);
                break;
            case LAYOUT_1:
                // The row position is used directly as the list index, so position 4 binds
                // mNoteList.get(4).
                setNotesViewHolder(holder, mNoteList.get(position), position);
                break;
            default:
                break;
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Position 0 gives LAYOUT_0, the header, and any other position, for example 5, gives
        // LAYOUT_1.
        return position == 0 ? LAYOUT_0 : LAYOUT_1;
    }

    private NotesTopViewHolder getNotesTopViewHolder(View view)
    {
        NotesTopViewHolder holder = new NotesTopViewHolder();
        holder.addNotesIgv = (ImageView)view.findViewById(R.id.addNotesIgv);
        return holder;
    }

    private NotesViewHolder getNotesViewHolder(View view)
    {
        NotesViewHolder holder = new NotesViewHolder();
        holder.timeTxt = (TextView)view.findViewById(R.id.timeTxt);
        holder.dataTxt = (TextView)view.findViewById(R.id.dataTxt);
        holder.notesContentLayout = (LinearLayout)view.findViewById(R.id.notesContentLayout);
        holder.noteTypeIgv = (ImageView)view.findViewById(R.id.noteTypeIgv);
        holder.contentIgv = (ImageView)view.findViewById(R.id.contentIgv);
        holder.contentTxt = (TextView)view.findViewById(R.id.contentTxt);
        holder.shareIgv = (ImageView)view.findViewById(R.id.shareIgv);
        holder.editIgv = (ImageView)view.findViewById(R.id.editIgv);
        holder.deleteIgv = (ImageView)view.findViewById(R.id.deleteIgv);
        return holder;
    }

    private void setNotesTopViewHolder(NotesTopViewHolder holder)
    {
        holder.addNotesIgv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mClickListener != null)
                {
                    mClickListener.addNoteClick();
                }
            }
        });
    }

    /**
     * Every view is written on both branches because a recycled row still shows the state of the
     * note it displayed before.
     */
    private void setNotesViewHolder(NotesViewHolder holder, final NoteInfo noteInfo, final int position)
    {
        holder.timeTxt.setText(noteInfo.getTime());
        holder.dataTxt.setText(noteInfo.getData());

        // A source of 1 marks the type icon and content block as selected, and the second check
        // below hides share and edit for it; every other source value is drawn unselected.
        if (noteInfo.getSource() == 1)
        {
            holder.noteTypeIgv.setSelected(true);
            holder.notesContentLayout.setSelected(true);
        }
        else
        {
            holder.noteTypeIgv.setSelected(false);
            holder.notesContentLayout.setSelected(false);
        }

        // Only the first picture is shown: a note with three pictures loads picture 0 and ignores
        // the rest.
        if (noteInfo.getPicCount() > 0)
        {
            holder.contentIgv.setVisibility(View.VISIBLE);
            // ImageLoader loads the image asynchronously into contentIgv with the application-wide
            // option object.
            ImageLoader.getInstance().displayImage(noteInfo.getPicByPosition(0), holder.contentIgv,
                    BxbwApplication.picLoaderImageOption);
        }
        else
        {
            // Hiding the image is required so a recycled row does not keep the previous note's
            // picture.
            holder.contentIgv.setVisibility(View.GONE);
        }

        holder.contentTxt.setText(noteInfo.getContent());

        if (noteInfo.getSource() == 1)
        {
            holder.shareIgv.setVisibility(View.GONE);
            // The listeners are cleared so a recycled row does not keep handlers bound to an
            // earlier note.
            holder.shareIgv.setOnClickListener(null);

            holder.editIgv.setVisibility(View.GONE);
            holder.editIgv.setOnClickListener(null);
        }
        else
        {
            holder.shareIgv.setVisibility(View.VISIBLE);
            // A new listener is created on each bind so it captures this row's noteInfo and
            // position instead of those of a recycled row.
            holder.shareIgv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mClickListener != null)
                    {
                        mClickListener.shareClick(noteInfo);
                    }
                }
            });

            holder.editIgv.setVisibility(View.VISIBLE);
            holder.editIgv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mClickListener != null)
                    {
                        mClickListener.editClick(noteInfo, position);
                    }
                }
            });
        }

        // The delete button is bound for every note whatever its source.
        holder.deleteIgv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mClickListener != null)
                {
                    mClickListener.deleteClick(noteInfo, position);
                }
            }
        });

        holder.shareIgv.setVisibility(View.GONE);
    }

    public void setNotesLtvAdpClickListener(NotesLtvAdpClickListener clickListener)
    {
        mClickListener = clickListener;
    }

    /**
     * Callback contract for the header and row buttons; the position passed to edit and delete is
     * the row position, which is also the note's index in the list.
     */
    public interface NotesLtvAdpClickListener
    {
        public void addNoteClick();

        public void shareClick(NoteInfo noteInfo);

        public void editClick(NoteInfo noteInfo, int position);

        public void deleteClick(NoteInfo noteInfo, int position);
    }

    private class NotesTopViewHolder
    {
        public ImageView addNotesIgv;
    }

    /**
     * Caches the note row's views so a recycled row skips the findViewById lookups.
     */
    private class NotesViewHolder
    {
        public TextView timeTxt;

        public TextView dataTxt;

        public ImageView noteTypeIgv;

        public LinearLayout notesContentLayout;

        public ImageView contentIgv;

        public TextView contentTxt;

        public ImageView shareIgv;

        public ImageView editIgv;

        public ImageView deleteIgv;
    }
}
