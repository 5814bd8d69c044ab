/*
 * Serializable menu entry that forms a tree through Children, with display and feed options; its
 * two methods decide whether an entry opens a submenu.
 */
package hr.obdedor.mobileonebaku.dto;

import java.io.Serializable;
import java.util.List;

public class MenuItemDTO implements Serializable {

    private static final long serialVersionUID = -6844845623938112954L;
    public int AppId;
    public int Id;
    public String FullName;
    public int ParentId;

    public boolean Default;

    public int ConnectionKID;


    public int TypeId;
    public String Text;
    public String Url;
    public String BgColor;
    public String FgColor;
    public String Icon;
    public String Subtitle;
    public boolean Displayed;

    public boolean IsFeed;
    public boolean CanWrite;
    public boolean DisplayDate;
    public boolean DisplayAuthor;
    public boolean ColoredIcon;
    public boolean CommentsEnabled;

    public boolean IsFavorite;
    public int Level;
    public List<MenuItemDTO> Children;

    /**
     * TypeId -1 always opens a submenu and TypeId 11 never does. Any other type does only with a
     * non-empty Children list, so TypeId 5 with 2 children gives true and with none gives false.
     */
    public boolean hasSubmenu() {
        return TypeId == -1 || (TypeId != 11 && Children != null && Children.size() > 0);
    }

    /**
     * Applies the same rule as hasSubmenu, but a null item yields false instead of failing.
     */
    public static boolean hasSubmenu1(MenuItemDTO item) {
        boolean value = false;

        if (item != null) {
            value = (item.TypeId == -1 || (item.TypeId != 11 && item.Children != null && item.Children.size() > 0));
        }

        return value;
    }
}
