/*
 * Feeds a RecyclerView of sticker categories from a StickerCatalog, one item_menu view per entry,
 * showing the entry's bitmap, its cache key as the name and an optional tips badge. The
 * constructor picks which position starts highlighted. A click calls the registered listener and
 * then moves the highlight with selectPosition, which redraws the old row and the new one.
 */
package mobi.alriro.stickeremoji.activity.menu;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import fortune.camera.makemeselfiecamera.R;

import mobi.alriro.stickeremoji.model.StickerCatalog;
import mobi.alriro.stickeremoji.model.StickerGridAdapter;
import mobi.alriro.stickeremoji.model.StickerHistory;
import mobi.alriro.stickeremoji.model.StickerItem;
import mobi.alriro.stickeremoji.model.StickerLoader;

public class StickerMenuAdapter extends RecyclerView.Adapter {
	/**
	 * The row at this position is painted white, and every other row grey.
	 */
	private int selectedPosition = 0;
	private Context context;
	private StickerCatalog stickerSource;
	private OnItemClickListener itemClickListener;
	/**
	 * Set only when the history has entries.
	 */
	private StickerGridAdapter.StickerCategory selectedCategory;

	/**
	 * This sets the first highlighted item. With history, RECENT is added and the position is 2 if
	 * withDiy, otherwise 1. Without history, the position is 1 if withDiy, otherwise 0.
	 */
	public StickerMenuAdapter(Context context, boolean withDiy) {
		this.context = context;
		stickerSource = new StickerCatalog(context,withDiy);
		StickerHistory stickerHistory = StickerHistory.getInstance(context);
		// The recent entry is added to the catalog only when the history is not empty.
		if (!stickerHistory.isEmpty()) {
			stickerSource.addRecent();
			selectedCategory = StickerGridAdapter.StickerCategory.RECENT;
			// RECENT is reached through its type, so setting its loader here changes it for every
			// other user too.
			selectedCategory.loader = new StickerLoader(context, 0);
			selectedPosition = 2;
			if (withDiy) {
				return;
			}
			selectedPosition = 1;
			return;
		} else {
			if (!withDiy) {
				selectedPosition = 0;
				return;
			}
			selectedPosition = 1;
			return;
		}
	}

	public StickerMenuHolder createHolder(ViewGroup parent, int viewType) {
		// With a null root, attachToRoot has no effect, and the inflated view is returned
		// unattached.
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_menu, null, true);
		// WRAP_CONTENT in both directions. These params are set here because the view was
		// inflated without a root.
		RecyclerView.LayoutParams layoutparams = new RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutparams);
		return new StickerMenuHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {
		bindHolder((StickerMenuHolder) vh, pos);
	}

	@Override
	public int getItemCount() {
		// The count includes the recent entry when the constructor added it.
		return stickerSource.getCount();
	}

	public class StickerMenuHolder extends RecyclerView.ViewHolder {

		private ImageView picView;
		private ImageView tipsView;
		private TextView nameView;
		private FrameLayout layoutView;

		public StickerMenuHolder(View itemView) {
			super(itemView);
			picView = (ImageView) itemView
					.findViewById(R.id.sticker_menu_pic);
			nameView = (TextView) itemView
					.findViewById(R.id.sticker_menu_name);
			layoutView = itemView.findViewById(R.id.layout_img);
			tipsView = itemView.findViewById(R.id.tips);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public void setItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void bindHolder(final StickerMenuHolder holder, final int position) {

		// Every catalog entry is cast to StickerItem. The row keeps it as its tag, so a listener
		// can read the sticker from the clicked view.
		StickerItem sticker = (StickerItem) stickerSource.getRes(position);
		holder.picView.setImageBitmap(sticker.getBitmap());
		holder.nameView.setText(sticker.getCacheKey());
		holder.itemView.setTag(sticker);

		// The click handler captures the position the row was bound with.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The highlight moves only when a listener is registered.
				if (itemClickListener != null) {
					itemClickListener.onItemClick(holder.itemView, position);
					selectPosition(position);
				}
			}
		});

		// INVISIBLE keeps the badge's space, so rows with and without tips keep the same size.
		if (sticker.isShowTips()) {
			holder.tipsView.setVisibility(View.VISIBLE);
		} else {
			holder.tipsView.setVisibility(View.INVISIBLE);
		}
		if (position == selectedPosition) {
			holder.layoutView.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			holder.layoutView.setBackgroundColor(Color.parseColor("#e1e1e1"));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return this.createHolder(parent, viewType);
	}

	public void selectPosition(int position) {
		// The old position is kept so both the old and the new positions are redrawn.
		int oldPosition = selectedPosition;
		selectedPosition = position;
		notifyItemChanged(oldPosition);
		notifyItemChanged(selectedPosition);
	}
}
