/*
 * Client-side guide browser: the left column picks a guide book, cycles its chapters, searches
 * articles and pages through result rows, while the right pane draws the selected article's JSON
 * blocks. Entries come from GuideClient.CATALOG, where objects with kind "guide" are books and
 * kind "article" are articles, and bodies come from GuideClient.article(id). init builds every
 * widget and then calls refresh, which rebuilds results and labels and needs those widgets to
 * exist. Each rendered frame rebuilds the clickable hits that mouseClicked tests, and the history
 * stack feeds Back and Backspace.
 */
package dev.daldalor.guide;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public final class GuideScreen extends Screen {
  private static final int INK=0xFF252332, EDGE=0xFF665A77, PAPER=0xFFF1ECF5, ACCENT=0xFF68458C;
  /**
   * history is used as a stack: push adds the previous selection and pop returns the most recent
   * one.
   */
  private final Screen parent; private final String itemContext; private final ArrayDeque<String> history=new ArrayDeque<>();
  private String book="", chapter="", selected="";
  /**
   * seen holds the GuideClient.revision that the last refresh saw; contextApplied makes the item
   * lookup run at most once per screen.
   */
  private int left,top,w,h,navWidth,articleScroll,page,seen=-1; private boolean contextApplied;
  private EditBox search; private Button chapterButton,bookButton,previous,next,back; private final List<Button> rows=new ArrayList<>();
  /**
   * contentHeight is measured during rendering and used to clamp articleScroll in both scrolling
   * and rendering.
   */
  private List<JsonObject> results=List.of(); private final List<Hit> hits=new ArrayList<>(); private int contentHeight;

  public GuideScreen(Screen parent,String item){super(Component.literal("Guides")); this.parent=parent; itemContext=item;}
  @Override protected void init(){
    // The query is read before clearWidgets discards the old EditBox, so typed text survives a
    // resize re-init.
    String query=search==null?"":search.getValue(); clearWidgets(); rows.clear();
    // The panel is at most 850x500, keeps a 6px margin on each side and is centred. navWidth is
    // w/3 clamped to 140..195, so w=600 gives 195.
    w=Math.min(width-12,850); h=Math.min(height-12,500); left=(width-w)/2; top=(height-h)/2;
    navWidth=Math.min(195,Math.max(140,w/3));
    bookButton=button("Guides",left+28,top+9,navWidth-56,()->cycle(1));
    button("‹",left+7,top+9,18,()->cycle(-1)); button("›",left+navWidth-25,top+9,18,()->cycle(1));
    search=addRenderableWidget(new EditBox(font,left+8,top+34,navWidth-16,18,Component.literal("Search guides")));
    search.setHint(Component.literal("Search articles")); search.setMaxLength(100); search.setValue(query);
    search.setResponder(v->{page=0;refresh();});
    // The list starts with "", meaning all chapters. An unknown current chapter has index -1, so
    // it wraps to "". With ["", "A", "B"] and chapter "B", (2+1) mod 3 = 0 selects all chapters.
    chapterButton=button("All chapters",left+8,top+57,navWidth-16,()->{
      var chapters=new ArrayList<String>(); chapters.add("");
      GuideClient.CATALOG.stream().filter(o->text(o,"kind","").equals("article")&&text(o,"guide","").equals(book))
          .map(o->text(o,"chapter","")).distinct().forEach(chapters::add);
      chapter=chapters.get(Math.floorMod(chapters.indexOf(chapter)+1,chapters.size())); page=0; refresh();});
    // Rows fill the height left after 119px at a 25px pitch, with at least one row; h=500 gives
    // 381/25 = 15 rows.
    int count=Math.max(1,(h-119)/25);
    // A row maps to result page*rows+index, so with 15 rows, row 3 on page 2 is result 33.
    for(int i=0;i<count;i++){int index=i; rows.add(button("",left+8,top+82+i*25,navWidth-16,()->{int n=page*rows.size()+index;
      if(n<results.size()) select(text(results.get(n),"id",""),true);}));}
    // Paging wraps with floorMod, so going back from the first page jumps to the last.
    previous=button("‹",left+8,top+h-28,22,()->{page=Math.floorMod(page-1,pages());refreshRows();});
    next=button("›",left+navWidth-30,top+h-28,22,()->{page=Math.floorMod(page+1,pages());refreshRows();});
    back=button("Back",left+navWidth+14,top+h-28,48,this::goBack);
    button("Close",left+w-59,top+h-28,48,this::onClose);
    GuideClient.catalog(); refresh();}
  private Button button(String label,int x,int y,int width,Runnable action){
    return addRenderableWidget(Button.builder(Component.literal(label),b->action.run()).bounds(x,y,width,18).build());}
  private static String text(JsonObject o,String key,String fallback){return GuideRepository.text(o,key,fallback);}
  private List<JsonObject> books(){return GuideClient.CATALOG.stream().filter(o->text(o,"kind","").equals("guide")).toList();}
  /**
   * If the current book is not found, at stays 0. The open article is pushed to history before the
   * book, chapter and search are reset.
   */
  private void cycle(int d){var books=books(); if(books.isEmpty()) return; int at=0;
    for(int i=0;i<books.size();i++) if(text(books.get(i),"id","").equals(book)) at=i;
    if(!selected.isEmpty()) history.push(selected); selected=""; chapter=""; book=text(books.get(Math.floorMod(at+d,books.size())),"id","");
    page=0; search.setValue(""); refresh();}
  private void refresh(){
    // Stamping seen here stops tick from repeating the refresh. A book id missing from the catalog
    // falls back to the first guide.
    seen=GuideClient.revision; var books=books(); if(!books.isEmpty()&&books.stream().noneMatch(b->text(b,"id","").equals(book))) book=text(books.getFirst(),"id","");
    // Once the catalog is ready, the first entry whose items array lists the context item sets the
    // book and is selected without a history push.
    if(!contextApplied&&GuideClient.ready&&itemContext!=null){ contextApplied=true; GuideClient.CATALOG.stream().filter(o->o.has("items")&&o.getAsJsonArray("items").asList().stream().anyMatch(v->v.isJsonPrimitive()&&v.getAsString().equals(itemContext))).findFirst().ifPresent(o->{book=text(o,"guide",book);select(text(o,"id",""),false);});}
    // An empty query splits into [""], and every body contains that, so the term filter then
    // passes every article.
    String q=search==null?"":search.getValue().toLowerCase(Locale.ROOT).trim(); var terms=q.split("\\s+");
    // A non-empty query searches articles from all guides. An empty query limits results to the
    // current book and, when one is set, the current chapter.
    results=GuideClient.CATALOG.stream().filter(o->text(o,"kind","").equals("article")&&(!q.isEmpty()||(text(o,"guide","").equals(book)&&(chapter.isEmpty()||text(o,"chapter","").equals(chapter)))))
        .filter(o->{var body=(text(o,"title","")+" "+text(o,"chapter","")+" "+text(o,"search","")).toLowerCase(Locale.ROOT); for(var term:terms) if(!body.contains(term)) return false;return true;}).toList();
    // Once the catalog is ready, a selection whose article vanished is cleared, so the next line
    // can pick a fresh one.
    if(GuideClient.ready&&!selected.isEmpty()&&GuideClient.CATALOG.stream().noneMatch(o->text(o,"kind","").equals("article")&&text(o,"id","").equals(selected))){selected="";articleScroll=0;}
    if(selected.isEmpty()&&!results.isEmpty()) select(text(results.getFirst(),"id",""),false);
    chapterButton.setMessage(Component.literal(font.plainSubstrByWidth(chapter.isEmpty()?"All chapters":chapter,navWidth-25)));
    chapterButton.setTooltip(Tooltip.create(Component.literal("Chapter: "+(chapter.isEmpty()?"All":chapter)+". Click to cycle. Search spans all guides.")));
    var current=books.stream().filter(b->text(b,"id","").equals(book)).findFirst(); bookButton.setMessage(Component.literal(font.plainSubstrByWidth(current.map(o->text(o,"title","Guides")).orElse("Guides"),Math.max(30,navWidth-64))));
    bookButton.setTooltip(current.map(o->Tooltip.create(Component.literal(text(o,"title","")))).orElse(null));
    refreshRows();}
  /**
   * Page count is ceil(results/rows) with a minimum of 1; 31 results over 15 rows gives 3.
   */
  private int pages(){return Math.max(1,Math.ceilDiv(results.size(),Math.max(1,rows.size())));}
  /**
   * The null check skips the update before init has built the pager. page is clamped because
   * results may have shrunk.
   */
  private void refreshRows(){if(previous==null)return;page=Math.clamp(page,0,pages()-1);
    for(int i=0;i<rows.size();i++){int n=page*rows.size()+i;var b=rows.get(i);b.visible=n<results.size();if(b.visible){var row=results.get(n);var title=text(row,"title","");b.setMessage(Component.literal(font.plainSubstrByWidth(title,navWidth-25)));b.setTooltip(Tooltip.create(Component.literal(text(row,"chapter","")+" · "+title)));}}
    previous.active=next.active=pages()>1;back.active=!history.isEmpty();}
  /**
   * Ids that are not catalog articles are ignored. Re-selecting the current id pushes nothing, so
   * history gets no adjacent duplicates.
   */
  private void select(String id,boolean push){if(id.isEmpty()||GuideClient.CATALOG.stream().noneMatch(o->text(o,"kind","").equals("article")&&text(o,"id","").equals(id)))return;
    if(push&&!selected.isEmpty()&&!selected.equals(id))history.push(selected); selected=id;
    // Selecting an article also switches book to the article's guide.
    GuideClient.CATALOG.stream().filter(o->text(o,"kind","").equals("article")&&text(o,"id","").equals(id)).findFirst().ifPresent(o->book=text(o,"guide",book));
    articleScroll=0; GuideClient.article(id);}
  /**
   * Popping without a push keeps Back from re-adding the page it leaves.
   */
  private void goBack(){if(!history.isEmpty())select(history.pop(),false);refresh();}
  /**
   * The catalog is polled every tick, and a changed revision triggers a refresh.
   */
  @Override public void tick(){super.tick();GuideClient.catalog();if(seen!=GuideClient.revision)refresh();}
  /**
   * Clicks outside the search box drop its focus. Hits from the last frame are tested: article
   * targets are selected with a history push, others go to GuideClient.recipe with true for the
   * right button.
   */
  @Override public boolean mouseClicked(MouseButtonEvent e,boolean twice){if(!search.isMouseOver(e.x(),e.y())){search.setFocused(false);setFocused(null);}
    for(var hit:hits)if(e.x()>=hit.x&&e.x()<hit.x+hit.w&&e.y()>=hit.y&&e.y()<hit.y+hit.h&&(e.button()==0||e.button()==1)){if(hit.kind.equals("article")){select(hit.target,true);refresh();}else GuideClient.recipe(this,hit.target,e.button()==1);return true;}
    return super.mouseClicked(e,twice);}
  /**
   * Over the article pane each notch scrolls 24px, clamped to contentHeight-(h-85); with 600px of
   * content and h=500 the maximum is 185. Over the lower nav area, scrolling down moves to the
   * next page, wrapping.
   */
  @Override public boolean mouseScrolled(double x,double y,double horizontal,double vertical){if(x>=left+navWidth&&x<left+w&&y>=top+40&&y<top+h-36){articleScroll=Math.clamp(articleScroll+(int)(-vertical*24),0,Math.max(0,contentHeight-(h-85)));return true;}
    if(x>=left&&x<left+navWidth&&y>=top+55){page=Math.floorMod(page+(vertical<0?1:-1),pages());refreshRows();return true;}return super.mouseScrolled(x,y,horizontal,vertical);}
  /**
   * Backspace goes back only when the search box is unfocused. While it is focused, every key
   * except Escape goes to the box.
   */
  @Override public boolean keyPressed(KeyEvent e){if(e.key()==GLFW.GLFW_KEY_BACKSPACE&&!search.isFocused()&&!history.isEmpty()){goBack();return true;}
    if(search.isFocused()&&!e.isEscape()){search.keyPressed(e);return true;}return super.keyPressed(e);}

  @Override public void extractRenderState(GuiGraphicsExtractor g,int mx,int my,float delta){
    extractTransparentBackground(g);GuideClient.panel(g,left,top,w,h);
    g.fill(left+navWidth,top+5,left+navWidth+1,top+h-5,GuideClient.edge());hits.clear();
    int x=left+navWidth+14,bodyWidth=w-navWidth-28;
    Optional<JsonObject> meta=GuideClient.CATALOG.stream().filter(o->text(o,"kind","").equals("article")&&text(o,"id","").equals(selected)).findFirst();
    String title=meta.map(o->text(o,"title","")).orElse("Guides");
    g.text(font,font.plainSubstrByWidth(title,bodyWidth),x,top+12,INK,false);
    meta.ifPresent(o->g.text(font,font.plainSubstrByWidth(text(o,"chapter",""),bodyWidth),x,top+27,ACCENT,false));
    // The article is clipped to the pane, and y starts shifted up by the scroll offset. Each block
    // advances y by 11px per wrapped line plus its own spacing.
    g.enableScissor(x,top+43,left+w-10,top+h-38);int y=top+46-articleScroll;
    var article=selected.isEmpty()?null:GuideClient.article(selected);
    if(article!=null&&article.has("blocks")&&article.get("blocks").isJsonArray())for(var value:article.getAsJsonArray("blocks")){if(!value.isJsonObject())continue;var block=value.getAsJsonObject();String type=text(block,"type","text"),line=text(block,"text","");
      switch(type){
        case "heading"->{y+=5;for(var l:font.split(Component.literal(line),bodyWidth)){g.text(font,l,x,y,ACCENT,false);y+=11;}y+=4;}
        case "list"->{if(block.has("entries"))for(var v:block.getAsJsonArray("entries")){for(var l:font.split(Component.literal("• "+v.getAsString()),bodyWidth)){g.text(font,l,x,y,INK,false);y+=11;}y+=3;}}
        case "table"->{if(block.has("rows"))for(var row:block.getAsJsonArray("rows")){var str=String.join(" · ",row.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList());for(var l:font.split(Component.literal(str),bodyWidth)){g.text(font,l,x,y,INK,false);y+=11;}y+=3;}y+=5;}
        case "code"->{for(var raw:line.split("\\n")){g.text(font,font.plainSubstrByWidth(raw,bodyWidth),x+4,y,INK,false);y+=11;}y+=7;}
        case "image"->{Identifier id=Identifier.tryParse(text(block,"texture",""));int tw=integer(block,"width",256),th=integer(block,"height",128);
          // Only parsable ids with a textures/ path and positive sizes are drawn. Width is limited
          // by bodyWidth and max_width, and height keeps the aspect ratio up to a 180px cap, which
          // then shrinks the width. Example: a 128x256 texture at dw=320 gives dh=180 and dw=90.
          // Long arithmetic keeps the products from overflowing int.
          if(id!=null&&id.getPath().startsWith("textures/")&&tw>0&&th>0){int dw=Math.min(bodyWidth,integer(block,"max_width",320)),dh=Math.max(1,(int)Math.min(180L,(long)dw*th/tw));if(dh==180)dw=Math.min(dw,(int)((long)dh*tw/th));g.blit(RenderPipelines.GUI_TEXTURED,id,x,y,0.0F,0.0F,dw,dh,tw,th,tw,th);y+=dh+5;}
          if(!line.isEmpty())for(var l:font.split(Component.literal(line),bodyWidth)){g.text(font,l,x,y,INK,false);y+=11;}y+=8;}
        // Items without an icon are skipped. Icons sit on a 23px grid and wrap to a new 24px row
        // when the next one would pass the right edge.
        case "items"->{int col=0;for(var v:block.has("items")?block.getAsJsonArray("items"):new JsonArray()){String id=v.getAsString();var stack=GuideClient.icon(id);if(stack.isEmpty())continue;int px=x+col*23;if(px+20>x+bodyWidth){col=0;y+=24;px=x;}g.fill(px-1,y-1,px+18,y+18,0xFFDAD1E4);g.item(stack,px,y);hit(g,mx,my,new Hit(px,y,18,18,"item",id),stack.getHoverName().getString());col++;}y+=27;}
        // An item link is active only if its icon exists, and any other link only if its target is
        // a catalog article. Inactive links get no marker, no accent colour and no hit.
        case "link"->{String target=text(block,"target",""),kind=text(block,"kind","article");boolean enabled=kind.equals("item")?!GuideClient.icon(target).isEmpty():GuideClient.CATALOG.stream().anyMatch(o->text(o,"kind","").equals("article")&&text(o,"id","").equals(target));for(var l:font.split(Component.literal((enabled?"› ":"")+line),bodyWidth)){g.text(font,l,x,y,enabled?ACCENT:INK,false);if(enabled)hit(g,mx,my,new Hit(x,y,bodyWidth,11,kind,target),line);y+=11;}y+=5;}
        default->{for(var l:font.split(Component.literal(line),bodyWidth)){g.text(font,l,x,y,INK,false);y+=11;}y+=7;}
      }}
    else g.text(font,!GuideClient.available()?"Guide data unavailable on this server.":(GuideClient.ready&&selected.isEmpty())?"No guide articles available.":"Loading guide…",x,y,INK,false);
    // Content height is measured from the unscrolled start, and scroll is clamped again in case
    // the article became shorter.
    contentHeight=y-(top+46-articleScroll);g.disableScissor();articleScroll=Math.clamp(articleScroll,0,Math.max(0,contentHeight-(h-85)));
    String pageText=(page+1)+" / "+pages();g.text(font,pageText,left+navWidth/2-font.width(pageText)/2,top+h-23,INK,false);
    if(results.isEmpty()&&GuideClient.ready)g.text(font,"No matching articles",left+8,top+85,INK,false);
    if(contentHeight>h-85)g.text(font,"Scroll article",left+navWidth+70,top+h-23,INK,false);super.extractRenderState(g,mx,my,delta);}
  // Records a clickable region for the next click only if it lies inside the visible article area.
  private void hit(GuiGraphicsExtractor g,int mx,int my,Hit hit,String tooltip){if(hit.y>=top+43&&hit.y+hit.h<=top+h-38){hits.add(hit);if(mx>=hit.x&&mx<hit.x+hit.w&&my>=hit.y&&my<hit.y+hit.h)g.setTooltipForNextFrame(font,Component.literal(tooltip),mx,my);}}
  /**
   * A missing key or a non-numeric value throws and returns the fallback; other values are clamped
   * to 1..8192.
   */
  private static int integer(JsonObject o,String key,int fallback){try{return Math.clamp(o.get(key).getAsInt(),1,8192);}catch(Exception e){return fallback;}}
  @Override public boolean isPauseScreen(){return false;}
  /**
   * Closing returns to the screen that opened this one.
   */
  @Override public void onClose(){minecraft.gui.setScreen(parent);}
  /**
   * Hit stores screen coordinates. Kind "article" selects the target; any other kind is sent to
   * GuideClient.recipe.
   */
  private record Hit(int x,int y,int w,int h,String kind,String target){}
}
