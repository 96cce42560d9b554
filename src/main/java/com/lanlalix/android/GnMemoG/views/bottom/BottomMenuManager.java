/*
 * Builds, shows and hides the bottom menus of the memo screens, with one view per menu kind chosen
 * by a MENU_ integer, and relays each menu's callbacks to a single MenuListener. openBottomMenu
 * constructs the view for a kind, adds it to the given parent and starts its open animation.
 * closeBottomMenu runs the close animation and then empties the parent and reports onMenuClosing,
 * while the WithoutAnimation variant empties the parent at once. The view fields are the state
 * these calls share: a set field blocks another open of that kind until reset clears it. A static
 * weak reference lets other code reach the last-built manager through _getInstance.
 */
package com.lanlalix.android.GnMemoG.views.bottom;

import android.content.Context;
import android.view.ViewGroup;

import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.bottom.ClipboardMenuView.IClipboardListener;
import com.lanlalix.android.GnMemoG.views.bottom.CommonMenuView.AnimationCompleteListener;
import com.lanlalix.android.GnMemoG.views.bottom.EditMenuView.EditSelectListener;
import com.lanlalix.android.GnMemoG.views.bottom.FontSizeMenuView.FontSizeSelectListener;
import com.lanlalix.android.GnMemoG.views.bottom.KeypadMenuView.KeypadClickListener;
import com.lanlalix.android.GnMemoG.views.bottom.ListMenuView.ListSelectListener;
import com.lanlalix.android.GnMemoG.views.bottom.MemoMenuView.MenuSelectListener;
import com.lanlalix.android.GnMemoG.views.bottom.PhotoMenuView.PhotoSelectListener;
import com.lanlalix.android.GnMemoG.views.bottom.SearchMenuView.SearchSelectListener;
import com.lanlalix.android.GnMemoG.views.bottom.TAGEditMenuView.TagEditSelectListener;
import com.lanlalix.android.GnMemoG.views.bottom.TagMenuView.TagSelectListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BottomMenuManager {
	/**
	 * Menu kinds passed as the menu argument to open and close. Because they are final ints set
	 * from literals, they are constant expressions, which lets the switch statements use them as
	 * case labels.
	 */
	public final int MENU_PHOTO = 0, MENU_MEMO = 1, MENU_LIST_NORMAL = 2,MENU_LIST_EDIT = 3, MENU_TAG = 4, MENU_SEARCH = 5, MENU_FONT_SIZE = 6, MENU_TAG_EDIT = 7, 
			   MENU_CLIPBOARD = 8,MENU_KEYPAD = 9 ;
	/**
	 * Alias of MENU_TAG_EDIT, so both equal 7 and select the same case.
	 */
	public final int MENU_TYPE_TAG_LIST = MENU_TAG_EDIT;

	/**
	 * The Context this manager was built with. Its menus are built with it.
	 */
	private Context context;
	/**
	 * Weak, so the shared reference alone does not keep the manager, and through it the context
	 * and views, alive. Once the manager is collected, _getInstance builds a fresh one.
	 */
	private static WeakReference<BottomMenuManager> instance;

	/**
	 * Shared by the callbacks of every menu and read when a callback fires, not when the menu was
	 * opened. The most recent open, close or setListener call therefore decides who is notified.
	 */
	private MenuListener listener;
	/**
	 * Each view field is non-null from the open call that builds it until reset. Closing only
	 * animates and empties the parent and leaves the field set.
	 */
	private PhotoMenuView photoView = null ;
	private MemoMenuView menuView = null;
	private ListMenuView listMenuView = null;
	private EditMenuView editMenuView = null;
	private SearchMenuView searchMenuView = null;
	private TagMenuView tagMenuView = null;
	private FontSizeMenuView fontsizeMenuView = null ;
	private TAGEditMenuView tagEditMenuView = null;
	private ClipboardMenuView clipboardMenuView = null;
	private KeypadMenuView keypadMenuView = null;


	private final String TAG = BottomMenuManager.class.getSimpleName();
	/**
	 * Calling this constructor directly replaces the shared instance that _getInstance
	 * hands out.
	 */
	public BottomMenuManager(Context ctxt) {
		context = ctxt;
		// Every construction overwrites the static reference, so the newest manager becomes the
		// one _getInstance returns.
		instance = new WeakReference<BottomMenuManager>(this);
	}

	/**
	 * While an instance is still reachable, ctxt is ignored and its context is kept.
	 */
	public static BottomMenuManager _getInstance(Context ctxt) {
		// instance is null before any manager is built, and get() returns null after collection.
		// Both cases lead to the construction below, which also stores the new manager as the
		// shared one.
		BottomMenuManager manager = instance != null ? instance.get() : null;
		if (manager == null) {
			manager = new BottomMenuManager(ctxt);
		}
		return manager;
	}

	/**
	 * Starts the close animation of the menu of the given kind, if its view exists. Only after the
	 * animation ends does it clear the parent and call onMenuClosing. The view field stays set, so
	 * opening the same kind again does nothing until reset. MENU_TAG_EDIT and unknown values match
	 * no case and have no effect here.
	 */
	public void closeBottomMenu(int menu, ViewGroup parentView,
			MenuListener menuL) {
		DebugLog.d(TAG, "closeBottomMenu !");
		// Stored before the animation starts and read again when it ends. menuL must be non-null
		// whenever the view exists, and a listener set in between receives onMenuClosing instead.
		listener = menuL;
		switch (menu) {
		
		case MENU_PHOTO:
		{ 
		if(photoView !=null){
			photoView.close(context, photoView, new AnimationCompleteListener() {
				
				@Override
				public void onAnimationComplete() {
					// removeAllViews clears every child of the parent, not only this menu's view.
					parentView.removeAllViews();
					listener.onMenuClosing();
				}
				
				
			});
		} 
			
		 }
	    break; 
		case MENU_MEMO: {
			if (menuView != null) {
				menuView.close(context, menuView,
						new AnimationCompleteListener() {

							@Override
							public void onAnimationComplete() {
								parentView.removeAllViews();
								listener.onMenuClosing();
							}
						});
			}
		}
			break;
		case MENU_LIST_NORMAL: {
		    if(listMenuView!=null) {
				 listMenuView.close(context, listMenuView, new AnimationCompleteListener() {
					
					@Override
					public void onAnimationComplete() {
						parentView.removeAllViews();
						listener.onMenuClosing();	
					}
				});
			}
		}
			break;
		case MENU_LIST_EDIT: {
			 if(editMenuView!=null) {
				 editMenuView.close(context, editMenuView, new AnimationCompleteListener() {
					
					@Override
					public void onAnimationComplete() {
						parentView.removeAllViews();
						listener.onMenuClosing();
					}
				});
			}
		}
			break;
		case MENU_SEARCH: {
			 if(searchMenuView!=null) {
				 searchMenuView.close(context, searchMenuView, new AnimationCompleteListener() {
					
					@Override
					public void onAnimationComplete() {
						parentView.removeAllViews();
						listener.onMenuClosing();	
					}
				});
			}
		}
			break;
		case MENU_TAG: {
			if(tagMenuView !=null) {
				tagMenuView.close(context, tagMenuView, new AnimationCompleteListener() {
					
					@Override
					public void onAnimationComplete() {
						parentView.removeAllViews();
						listener.onMenuClosing();
					}
				});
			}
		}
			break;
		
		case MENU_FONT_SIZE : {
			if(fontsizeMenuView !=null){
				fontsizeMenuView.close(context, fontsizeMenuView, new AnimationCompleteListener() {
					
					@Override
					public void onAnimationComplete() {
						parentView.removeAllViews();
						listener.onMenuClosing();	
					}
				});
			}
		}
			break;
		case MENU_CLIPBOARD : {
			if(clipboardMenuView !=null){
				clipboardMenuView.close(context, clipboardMenuView, new AnimationCompleteListener() {
					
					@Override
					public void onAnimationComplete() {
						parentView.removeAllViews();
						listener.onMenuClosing();
					}
				});
			}
		}
			break;
		case MENU_KEYPAD : {
			if(keypadMenuView !=null){
				keypadMenuView.close(context,keypadMenuView, new AnimationCompleteListener() {
					
					@Override
					public void onAnimationComplete() {
						parentView.removeAllViews();
						listener.onMenuClosing();
					}
				});
			}
		}
			
		
		}
	}

	/**
	 * Same outcome as closeBottomMenu, but the parent is emptied and onMenuClosing is sent at
	 * once, without running the view's close animation. Any value without a case below, including
	 * MENU_TAG_EDIT, is ignored.
	 */
	public void closeBottomMenuWithoutAnimation(int menu, ViewGroup parentView,
			MenuListener menuL) {
		DebugLog.d(TAG, "closeBottomMenuWithoutAnimation !");
		listener = menuL;
		switch (menu) { 
		case MENU_PHOTO:
			if (photoView != null) {
				parentView.removeAllViews();
			    listener.onMenuClosing();	
		}   
			break; 
		
		case MENU_MEMO:
			if (menuView != null) {
				parentView.removeAllViews();
				listener.onMenuClosing();

			}
			break;
		case MENU_LIST_NORMAL:
			if (listMenuView != null) {
				parentView.removeAllViews();
				listener.onMenuClosing();
			}
			break;
		case MENU_LIST_EDIT:
			if (editMenuView != null) {
				parentView.removeAllViews();
				listener.onMenuClosing();
			}
			break;
		case MENU_SEARCH:
			 if(searchMenuView!=null){
				 parentView.removeAllViews();
				 listener.onMenuClosing();
			 }
			 break;
		case MENU_TAG:
			 if(tagMenuView !=null){
				 parentView.removeAllViews();
				 listener.onMenuClosing();
			 }
			 break;
		case MENU_FONT_SIZE : 
		     if(fontsizeMenuView != null) {
		    	 parentView.removeAllViews();
		    	 listener.onMenuClosing();
		     }
		     break;
		case MENU_CLIPBOARD :
			 if(clipboardMenuView != null) {
				 parentView.removeAllViews();
				 listener.onMenuClosing();
			 }
		 
		}
	}
	
	/**
	 * Builds the view for the given kind, adds it to parentView and starts its open animation. If
	 * the field for that kind is already set, the method returns before touching the parent, so no
	 * second copy is added. memo reaches only the memo and normal list menus, and sizeH only the
	 * font size and clipboard menus.
	 */
	public void openBottomMenu(int menu, final MemoG memo, ViewGroup parentView,int sizeH,
			MenuListener menuL) {
		DebugLog.d(TAG, "openBottomMenu ");
		listener = menuL;
		switch (menu) {
		
		case MENU_PHOTO : {
			if(photoView!=null) 
			return; 
			photoView = new PhotoMenuView(context,new PhotoSelectListener() {
				
				@Override
				public void onSelectPhoto(int menu) {
					// Callbacks look up the current listener and drop the event if it is null.
					if(listener!=null) {
						listener.onMenuSelect(menu);
					}
					
				}
			});
			 // The view is attached before open is called, so its animation runs on a view already
			 // in the hierarchy.
			 parentView.addView(photoView);
             photoView.open(context, photoView,0);
		}
		break;
		case MENU_MEMO: {
			if (menuView != null) {
				return;
			}
			menuView = new MemoMenuView(context, memo, new MenuSelectListener() {

				@Override
				public void onSelectMenu(int menu) {
					if (listener != null) {
						listener.onMenuSelect(menu);
					}
				}
			});
			parentView.addView(menuView);
			menuView.open(context, menuView,0);
		}
			break;
		case MENU_LIST_NORMAL: {
	    	if(listMenuView != null) return;
			
			listMenuView = new ListMenuView(context, memo, new ListSelectListener() {
				
				@Override
				public void onSelectMenu(int menu) {
					if(listener!=null)
					listener.onMenuSelect(menu);
				}
			});
			parentView.addView(listMenuView);
			listMenuView.open(context, listMenuView,0);
		}
			break;
		case MENU_LIST_EDIT: {
			if(editMenuView != null) return;
			editMenuView = new EditMenuView(context, null, new EditSelectListener() {
				
				@Override
				public void onSelectMenu(int menu) {
					if(listener!=null)
					listener.onMenuSelect(menu);	
				}
			});
			parentView.addView(editMenuView);
			editMenuView.open(context, editMenuView,0);
		}
		     break;
		
		case MENU_SEARCH:
		{ 
			   if(searchMenuView!=null)
				return;
				searchMenuView = new SearchMenuView(context, null, new SearchSelectListener() {
					
					@Override
					public void onSelectMenu(int menu) {
						if(listener!=null)
						listener.onMenuSelect(menu);	
						
					}
				});
				parentView.addView(searchMenuView);
				searchMenuView.open(context, searchMenuView,0);
		}
	          break;
		case MENU_TAG:
		{
			if(tagMenuView!=null)
			return;
			tagMenuView = new TagMenuView(context, null, new TagSelectListener() {
				
				@Override
				public void onSelectMenu(int menu) {
			      if(listener!=null) 
			      listener.onMenuSelect(menu);
					
				}
			});
		   parentView.addView(tagMenuView);
		   tagMenuView.open(context, tagMenuView,0);
		}
		   break;
		        
		case MENU_FONT_SIZE:
		{
		    DebugLog.d(TAG, "onDoubleClicked_MENU_FONT_SIZE : "+fontsizeMenuView);
			
			if(fontsizeMenuView!=null)
		    return;
		    
			// sizeH goes to the constructor here rather than to open, which receives 0 as it does
			// for most other menus.
			fontsizeMenuView = new FontSizeMenuView(context,sizeH,new FontSizeSelectListener() {
				
				@Override
				public void onFontSizeChanged(int menu) {
					if(listener!=null)
						listener.onMenuSelect(menu);	
					
				}

				// Previous and next memo navigation from this menu is forwarded as onPreviousMemo
				// and onNextMemo.
				@Override
				public void onPreviousMemoChanged() {
					DebugLog.d(TAG, "onPreviousMemoChanged listener : "+listener);
					
					if(listener!=null)
						listener.onPreviousMemo();
					
				}

				@Override
				public void onNextMemoChanged() {
					DebugLog.d(TAG, "onNextMemoChanged listener : "+listener);
					if(listener!=null)
						listener.onNextMemo();
					
				}

				// This menu can report its own closing. That only notifies the listener; it
				// neither empties the parent nor clears fontsizeMenuView.
				@Override
				public void onFontSizeClosed() {
					if (listener!=null) {
						listener.onMenuClosing();
					}
					
				}

				@Override
				public void onKeypadMove() {
					
				}

		});
	  parentView.addView(fontsizeMenuView);
		 fontsizeMenuView.open(context, fontsizeMenuView,0);
		}
		     break;
		case MENU_CLIPBOARD:
		{
			if(clipboardMenuView!=null)
			return;
			
			clipboardMenuView = new ClipboardMenuView(context,new IClipboardListener() {
				
				@Override
				public void onClipboardSelect(String str) {
					if(listener!=null)
					listener.onClipboardSelect(str);
				}

				@Override
				public void onClipbaordClose() {
					if(listener!=null)
					listener.onClipboardClosing();	
				}
		    });
			parentView.addView(clipboardMenuView);
			// The clipboard menu receives sizeH as the value passed to open.
			clipboardMenuView.open(context,clipboardMenuView,sizeH);
		}
			break;
		
		case MENU_KEYPAD:
		{
			if(keypadMenuView!=null)
			return;	
			
			// Keypad events go to the keypad-specific listener methods rather than to
			// onMenuSelect.
			keypadMenuView= new KeypadMenuView(context, new KeypadClickListener() {

				@Override
				public void onKeypadClick(int menu) {
					if(listener!=null)
					listener.onKeypadSelect(menu);
				}

				@Override
				public void onKeypadDelete() {
					if(listener!=null)
					listener.onKeypadDelete();
				}

				@Override
				public void onKeypadMove() {
					if(listener!=null)
					listener.onKeypadMove();
				}
			});

			parentView.addView(keypadMenuView);
			keypadMenuView.open(context,keypadMenuView,0);
		 
		}
		 
		}
	}
	/**
	 * Drops every view reference so that each kind can be opened again. It does not close or
	 * detach any view, so if the views are still attached, a later open adds a new view beside the
	 * old one.
	 */
	public void reset() {
		DebugLog.d(TAG, "reset ");
		if (photoView!=null) {
			photoView = null;
		}
		if (menuView != null) {
			menuView = null;
		}
		if (listMenuView != null) {
			listMenuView = null;
		}
		if (editMenuView != null) {
			editMenuView = null;
		}
		if (searchMenuView != null) {
			searchMenuView = null;
		}
		if (tagMenuView != null) {
			tagMenuView = null;
		}
		if (fontsizeMenuView != null) {
			fontsizeMenuView = null;
		}
		if(tagEditMenuView !=null) {
			tagEditMenuView = null;
		}
		if(clipboardMenuView!=null) {
			clipboardMenuView=null;
		}
		if(keypadMenuView!=null) {
			keypadMenuView=null;
		}
		
		DebugLog.d(TAG, "onDoubleClicked_RESET : "+fontsizeMenuView);
	}
	/**
	 * Forwarded only while the keypad menu exists; otherwise the call does nothing.
	 */
	public void setKeypadMovingIcon(boolean moving){
		DebugLog.d(TAG, "setKeypadMovingIcon !!");
		if(keypadMenuView!=null)
		keypadMenuView.setKeypadMovingIcon(moving);
	}
	public void setListener(MenuListener menuL){
		DebugLog.d(TAG, "setListener : "+menuL);
		listener = menuL;
	}
	
	/**
	 * Like the two arrow setters below, this reaches only the font size menu and is dropped when
	 * that menu has not been opened since the last reset.
	 */
	public void setMemoLength(int count) {
		DebugLog.d(TAG, "BottomManagerSetMemoLength : "+count);
		
		if(fontsizeMenuView!=null) {
		  fontsizeMenuView.setMemoLength(count);
		}
	}
	
	public void setNextArrowCheck(boolean next,boolean nextView) {
		DebugLog.d(TAG, "BottomManagerSetRightArraowCheck : "+next+" : "+nextView);
		if(fontsizeMenuView!=null) {
			fontsizeMenuView.setRightArrowCheck(next, nextView);
		}
	}
	
	public void setPreArrowCheck(boolean enable,boolean preView) {
		DebugLog.d(TAG, "BottomManagerSetLeftArraowCheck : "+enable+" : "+preView);
		if(fontsizeMenuView!=null) {
			fontsizeMenuView.setLeftArrowCheck(enable, preView);
		}
	}
	
	/**
	 * Close path for MENU_TAG_EDIT only. The view animates against parentView, and when the
	 * animation ends, contentLayout, which holds the menu, is emptied rather than parentView.
	 * Other kinds are ignored.
	 */
	public void closeBottomMenu(int menu, ViewGroup parentView,final ViewGroup contentLayout,
			MenuListener menuL){
		DebugLog.d(TAG, "closeBottomMenu !!");
		listener = menuL;
		switch (menu) {
			
			case MENU_TAG_EDIT : {
				if(tagEditMenuView!=null) {
					tagEditMenuView.close(context, parentView,contentLayout, new AnimationCompleteListener() {
						
						@Override
						public void onAnimationComplete() {
							contentLayout.removeAllViews();
							listener.onMenuClosing();
						}
					});
				}
			}
			   break;
		
		}
	}
	
	/**
	 * Opening counterpart for MENU_TAG_EDIT. The view is built from groupList, added to
	 * contentLayout and animated relative to parentView. Each group chosen or deleted is reported
	 * through onListSelect with its delete flag.
	 */
	public void openBottomMenu(int menu,ArrayList<GroupInfo> groupList,ViewGroup parentView,
			final ViewGroup contentLayout,int sizeH,MenuListener menuL) {
		DebugLog.d(TAG, "openBottomMenu !");
		listener = menuL;
		switch (menu) {
		     
		    case MENU_TAG_EDIT :{
		    	if(tagEditMenuView != null) return;
		    	tagEditMenuView = new TAGEditMenuView(context, groupList, new TagEditSelectListener() {
					
					@Override
					public void onSelectGroupInfo(GroupInfo info,boolean isDelete) {
						if(listener != null) {
							listener.onListSelect(info,isDelete);
						}
					}
				});
		        contentLayout.addView(tagEditMenuView);
		        DebugLog.d("!!!!", "openBottomMenu : ");
		        
		        // The open value subtracts a fixed height converted by Util.dpToPx and adds 45.
		        // For example, if that call returns 1104, a sizeH of 1920 gives 1920 - 1104 + 45 =
		        // 861.
		        tagEditMenuView.open(context, parentView,sizeH-Util.dpToPx(368, context)+45);
		      }
		       break;
		}
	}

	/**
	 * Receives every event from the menus this manager opens, and one implementation serves all
	 * kinds. onMenuSelect comes from the selection and font size menus, onMenuClosing from the
	 * close paths and the font size menu, the memo and keypad methods from those menus,
	 * onListSelect from the tag edit menu, and the clipboard methods from the clipboard menu.
	 */
	public interface MenuListener {
		public void onMenuSelect(int menu);

		public void onMenuClosing();

		public void onNextMemo();

		public void onPreviousMemo();
		
		public void onKeypadSelect(int menu);
		
		public void onKeypadDelete();
		
		public void onKeypadMove();
		
		public void onListSelect(GroupInfo info,boolean isDelete);
		
		public void onClipboardSelect(String str);
		
		public void onClipboardClosing();

	}

}
