/*
 * Holds a square boolean grid stored row-major in a flat array, with helpers to index it,
 * bounds-check coordinates, convert it to and from a character string, find horizontal runs, paint
 * mirrored cells and build named preset shapes. Every size, pivot and character it compares
 * against comes from decodeInt or decodeString. Those two methods read tables that the static
 * initializer fills, so those tables must exist before any other member is used. presetGrid maps
 * an id to a preset number and then draws that shape with makeSquares, drawCircle and
 * setIfInBounds, all of which silently skip off-grid points.
 */
package com.prinolia.combat;

import java.io.UnsupportedEncodingException;

public final class PatternGrids { private PatternGrids()
{

}

  

  /**
   * Decoded once in the static block. The methods below decode their sizes on each call rather
   * than reading these fields.
   */
  public static final int GRID; public static final int CENTER; public static final int CELLS;

  /**
   * Two style codes declared here; nothing in this class reads them.
   */
  public static final int STYLE_CLASSIC = 0, STYLE_CUSTOM = 1;

  

  /**
   * Parallel arrays filled in the static block. The label slots past index 5 use the same decoded
   * indices that presetGrid assigns as preset numbers 6 to 10.
   */
  public static final String[] PRESET_IDS, PRESET_LABELS;

  

/**
 * Raw table segments, indexed by decodeString after it XORs its offset argument.
 */
private static final String[] encodedStrings;

/**
 * Lazily filled per slot; a null entry means that slot has not been decoded yet.
 */
private static final String[] stringCache = new String[30];

/**
 * Raw 64-bit values, indexed by decodeInt; XORing one with the caller's seed yields the int.
 */
private static final long[] encodedLongs;

/**
 * Boxed so that null can mark a slot not yet decoded, which a primitive int array could not
 * express.
 */
private static final Integer[] intCache = new Integer[30];

// Builds the string and number tables that decodeString and decodeInt read from, then the public constants.
static
{

  // Both tables must be assigned before the first decodeInt or decodeString call further down,
  // because those methods read them directly.
  try
  {

    // String table: two blobs of length-prefixed segments, each blob XORed with its own key.
    String[] table = new String[30];

    int count = 0;

    String blob = "";

    int blobLength = blob.length();

    // The first segment's length is fixed here; every later segment's length is read from the
    // character just before it.
    int segmentLength = 11;

    int key = 4;

    int pos = -1;

    boolean lastBlob = false;

    while(true)
    {

      // Skips the length character, or the unused leading position on the first pass, because pos
      // starts at -1.
      pos++;

      char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();

      int j = 0;

      do
      {

        // Each character is XORed with the blob key combined with a mask that repeats every seven
        // positions.
        chars[j] = (char)(chars[j] ^ (key ^ segmentMask(j)));

        j++;

      }
      while(j < chars.length);

      table[count++] = new String(chars).intern();

      // Moving past the segment lands on the next length character; reaching the end instead
      // switches to the second blob or stops.
      if((pos += segmentLength) < blobLength)
      {

        segmentLength = blob.charAt(pos);

        continue;

      }

      if(lastBlob)

        break;

      // Second blob: starts a new pass with its own first length and key, and lastBlob ends the
      // loop after this pass.
      blob = "";

      blobLength = blob.length();

      segmentLength = 6;

      key = 17;

      pos = -1;

      lastBlob = true;

    }

    encodedStrings = table;

    // Number table: two blobs of big-endian 8-byte values, each XORed with the same key.
    long xorKey = 6317885895054203375L;

    long[] longs = new long[30];

    int longCount = 0;

    String data = "";

    int dataLength = data.length();

    int offset = 0;

    boolean lastData = false;

    while(true)
    {

      int start = offset;

      offset += 8;

      byte[] bytes = data.substring(start, offset).getBytes("");

      // Packs eight bytes most-significant first. For example, bytes 0x01 and 0x02 in the last two
      // places alone give 0x0102, which is 258.
      long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
              | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
              | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
              | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;

      longs[longCount++] = value ^ xorKey;

      if(offset < dataLength)

        continue;

      if(lastData)

        break;

      data = "";

      dataLength = data.length();

      offset = 0;

      lastData = true;

    }

    encodedLongs = longs;

    // Each public constant is looked up through the number table, so this can only run after
    // encodedLongs is set.
    CENTER = decodeInt(11685, 8204364978824294197L);

    GRID = decodeInt(8136, 1705249849656581468L);

    CELLS = decodeInt(28765, 3157910595705074393L);

    // The array length is itself decoded, and slots past index 5 are filled through decoded
    // indices rather than literals.
    String[] ids = new String[decodeInt(11087, 1119595489284598216L)];

    ids[0] = decodeString(10939, 19888);

    ids[1] = decodeString(10924, -8435);

    ids[2] = decodeString(10938, 8131);

    ids[3] = decodeString(10916, 14264);

    ids[4] = "";

    ids[5] = decodeString(10929, 21532);

    ids[decodeInt(14705, 2125320240683006958L)] = decodeString(10941, 862);

    ids[decodeInt(8232, 8944017992537055912L)] = decodeString(10927, -11503);

    ids[decodeInt(32637, 4227102096727604723L)] = decodeString(10915, -14326);

    ids[decodeInt(28689, 3675495306371527303L)] = decodeString(10918, -16841);

    ids[decodeInt(173, 4205065666452619838L)] = decodeString(10934, 28540);

    PRESET_IDS = ids;

    String[] labels = new String[decodeInt(5432, 2444695253404260266L)];

    labels[0] = decodeString(10920, -22038);

    labels[1] = decodeString(10940, 3771);

    labels[2] = decodeString(10913, -26048);

    labels[3] = decodeString(10925, -29024);

    labels[4] = "";

    labels[5] = decodeString(10926, -16483);

    labels[decodeInt(3447, 2510432053482917882L)] = decodeString(10919, 9764);

    labels[decodeInt(1845, 1820192149294581164L)] = decodeString(10936, 360);

    labels[decodeInt(32637, 4227102096727604723L)] = decodeString(10912, -2313);

    labels[decodeInt(31437, 8693456567028250704L)] = decodeString(10933, 4470);

    labels[decodeInt(19106, 7174223139346270250L)] = decodeString(10928, 8964);

    PRESET_LABELS = labels;

  }
  catch(UnsupportedEncodingException e)
  {

    // Wrapping the checked exception lets the final fields stay definitely assigned; any failure
    // makes the class unusable.
    throw new ExceptionInInitializerError(e);

  }

}

  

  /**
   * Row-major layout: the cell at (x, y) sits y full rows in, so with row width W the cell (2, 1)
   * maps to W + 2.
   */
  public static int index(int x, int y)
  {

    return(y * decodeInt(23462, 8198453602581338413L)) + x;

  }

  /**
   * The same decoded bound is used for both axes, so the grid is square and both coordinates must
   * lie in 0 up to but not including that bound.
   */
  public static boolean inBounds(int x, int y)
  {

    return(x >= 0) && (y >= 0) && (x < decodeInt(23462, 8198453602581338413L)) && (y < decodeInt(23462, 8198453602581338413L));

  }

  

  /**
   * Reads one character per cell in index order; a cell is set only where the character equals one
   * decoded code point.
   */
  public static boolean[] parseGrid(String bits)
  {

    var cells = new boolean[decodeInt(18054, 6867599234442511370L)];

    // Null or wrong-length input does not throw; it yields an all-false grid of full size.
    if(bits == null || bits.length() != decodeInt(18054, 6867599234442511370L))
      return cells;

    for(int i = 0; i < decodeInt(18054, 6867599234442511370L); i++)
    {

      cells[i] = (bits.charAt(i) == decodeInt(14855, 1988331463533017238L));

    }

    return cells;

  }

  /**
   * Emits exactly one character per grid cell, so the result has the length parseGrid requires.
   */
  public static String toBitString(boolean[] cells)
  {

    var sb = new StringBuilder(decodeInt(18054, 6867599234442511370L));

    for(int i = 0; i < decodeInt(18054, 6867599234442511370L); i++)
    {

      // Indices beyond a short input array are written as the unset character, and extra input
      // cells past the grid size are ignored.
      sb.append((char)(((i < cells.length) && cells[i]) ? decodeInt(23929, 5574720380003442658L) : decodeInt(20697, 3424796820629639745L)));

    }

    return sb.toString();

  }

  /**
   * A zero-length array also counts as empty, because the loop never finds a set cell.
   */
  public static boolean isEmpty(boolean[] cells)
  {

    for(boolean v : cells)

      if(v)

        return false;

    return true;

  }

  

  // Returns horizontal runs of set cells as (row, first column, last column) triples.
  public static int[] findRects(boolean[] cells)
  {

    

    // The first pass only counts runs, so the output array can be sized exactly before the second
    // pass fills it.
    int count = 0;

    for(int y = 0; y < decodeInt(14293, 1324968983278859593L); y++)
    {

      boolean in = false;

      for(int x = 0; x < decodeInt(23462, 8198453602581338413L); x++)
      {

        boolean hit = cells[index(x, y)];

        // A run begins where a set cell follows an unset one or the row start; in tracks the
        // previous cell in the row.
        if(hit && !in)

          count++;

        in = hit;

      }

    }

    // Three ints per run: row, first column, last column.
    int[] out = new int[count * 3];

    int idx = 0;

    for(int y = 0; y < decodeInt(23462, 8198453602581338413L); y++)
    {

      int runStart = -1;

      // Runs one step past the last column. The phantom cell at x equal to the width reads as
      // unset, so a run touching the right edge still gets closed.
      for(int x = 0; x <= decodeInt(23462, 8198453602581338413L); x++)
      {

        boolean hit = (x < decodeInt(23462, 8198453602581338413L)) && cells[index(x, y)];

        

        if(hit && runStart < 0)
        {

          runStart = x;

        }

        else if(!hit && runStart >= 0)
        {

          // Example: a row y = 3 with columns 1, 2, 3 and 6 set emits (3, 1, 3) and then (3, 6,
          // 6), since x - 1 is the last set column.
          out[idx++] = y;

          out[idx++] = runStart;

          out[idx++] = x - 1;

          runStart = -1;

        }

      }

    }

    return out;

  }

  

  /**
   * Writes the cell and, if mirror is true, its reflections across both axes, giving four-way
   * symmetry.
   */
  public static void setMirrored(boolean[] cells, int x, int y, boolean value, boolean mirror)
  {

    // Only the original point is checked; the three reflected writes depend on the reflected
    // coordinates landing inside the grid.
    if(!inBounds(x, y))

      return;

    cells[index(x, y)] = value;

    if(!mirror)

      return;

    // Reflected coordinates are a decoded constant minus the coordinate. A point on the axis maps
    // to itself, so the same cell is simply written twice.
    int mx = decodeInt(31367, 6987870628028708870L) - x;

    int my = decodeInt(497, 2263288186276053883L) - y;

    cells[index(mx, y)] = value;

    cells[index(x, my)] = value;

    cells[index(mx, my)] = value;

  }

  

  /**
   * Draws four straight arms out from the pivot, one per axis direction, and leaves a gap of
   * thickness cells next to the pivot.
   */
  public static boolean[] makeSquares(int distance, int thickness, boolean center)
  {

    var cells = new boolean[decodeInt(12812, 1003013937744687250L)];

    // Example: distance 4 and thickness 2 set offsets 3, 4, 5 and 6 along each arm; offsets 1 and
    // 2 stay empty unless center sets only the pivot itself.
    for(int d = 1; d <= distance; d++)
    {

      setIfInBounds(cells, (decodeInt(12154, 2085819256574488051L) - thickness) - d, decodeInt(32637, 4227102096727604723L));

      setIfInBounds(cells, (decodeInt(32637, 4227102096727604723L) + thickness) + d, decodeInt(32637, 4227102096727604723L));

      setIfInBounds(cells, decodeInt(32637, 4227102096727604723L), (decodeInt(32637, 4227102096727604723L) - thickness) - d);

      setIfInBounds(cells, decodeInt(32637, 4227102096727604723L), (decodeInt(32637, 4227102096727604723L) + thickness) + d);

    }

    if(center)

      setIfInBounds(cells, decodeInt(32637, 4227102096727604723L), decodeInt(32637, 4227102096727604723L));

    return cells;

  }

  

  /**
   * Unknown or null ids return an empty full-size grid instead of throwing.
   */
  public static boolean[] presetGrid(String id)
  {

    var cells = new boolean[decodeInt(18054, 6867599234442511370L)];

    if(id == null)

      return cells;

    int preset = -1;

    // Matches the id's hash first and then confirms with equals, since different strings can share
    // a hash; this yields a preset number or -1.
    switch(id.hashCode())
    {

      case 99657:

        if(id.equals(decodeString(10914, 23443)))

          preset = 0;

        break;

      case 94935104:

        if(id.equals(decodeString(10917, -32180)))

          preset = 1;

        break;

      case 1397697738:

        if(id.equals(decodeString(10935, -32201)))

          preset = 2;

        break;

      case -539726072:

        if(id.equals(decodeString(10923, 9692)))

          preset = 3;

        break;

      case 120:

        if(id.equals(""))

          preset = 4;

        break;

      case -1360216880:

        if(id.equals(decodeString(10943, -18788)))

          preset = 5;

        break;

      case -894674659:

        if(id.equals(decodeString(10942, 18597)))

          preset = decodeInt(3447, 2510432053482917882L);

        break;

      case -35329845:

        if(id.equals(decodeString(10937, 11388)))

          preset = decodeInt(1845, 1820192149294581164L);

        break;

      case -1594586090:

        if(id.equals(decodeString(10922, 20173)))

          preset = decodeInt(32637, 4227102096727604723L);

        break;

      case 742886971:

        if(id.equals(decodeString(10921, 18794)))

          preset = decodeInt(31437, 8693456567028250704L);

        break;

      case 1655054676:

        if(id.equals(decodeString(10932, 25535)))

          preset = decodeInt(19106, 7174223139346270250L);

        break;

      default:

        break;

    }

    switch(preset)
    {

      case 0:

        setIfInBounds(cells, decodeInt(32637, 4227102096727604723L), decodeInt(32637, 4227102096727604723L));

        return cells;

      case 1:

        // Presets 1 to 3 differ only in arm length, gap and whether the pivot cell is also set.
        return makeSquares(4, 2, false);

      case 2:

        return makeSquares(4, 2, true);

      case 3:

        return makeSquares(2, 1, true);

      case 4:

        // Sets four diagonal points at each step d, one in each quadrant around the pivot,
        // starting two cells out.
        for(int d = 2; d <= decodeInt(3447, 2510432053482917882L); d++)
        {

          setIfInBounds(cells, decodeInt(32637, 4227102096727604723L) - d, decodeInt(32637, 4227102096727604723L) - d);

          setIfInBounds(cells, decodeInt(32637, 4227102096727604723L) + d, decodeInt(32637, 4227102096727604723L) - d);

          setIfInBounds(cells, decodeInt(32637, 4227102096727604723L) - d, decodeInt(32637, 4227102096727604723L) + d);

          setIfInBounds(cells, decodeInt(32637, 4227102096727604723L) + d, decodeInt(32637, 4227102096727604723L) + d);

        }

        return cells;

      case 5:

        // Ring of radius 5 around the pivot, with the pivot marked as well.
        drawCircle(cells, 5);

        setIfInBounds(cells, decodeInt(32637, 4227102096727604723L), decodeInt(32637, 4227102096727604723L));

        return cells;

      case 6:

        // Lines at fixed column or row 4 and a decoded opposite line, spanning a decoded start up
        // to offset 4 from the pivot, so they form a frame around it.
        for(int d = decodeInt(24950, 5776640298230866928L); d <= 4; d++)
        {

          setIfInBounds(cells, decodeInt(32637, 4227102096727604723L) + d, 4);

          setIfInBounds(cells, decodeInt(32637, 4227102096727604723L) + d, decodeInt(11137, 3247156012617705748L));

          setIfInBounds(cells, 4, decodeInt(32637, 4227102096727604723L) + d);

          setIfInBounds(cells, decodeInt(11151, 8169356735796324608L), decodeInt(32637, 4227102096727604723L) + d);

        }

        setIfInBounds(cells, decodeInt(32637, 4227102096727604723L), decodeInt(32637, 4227102096727604723L));

        return cells;

      case 7:

        // Two vertical lines at column 3 and a decoded column across a decoded range of rows, plus
        // four fixed corner points.
        for(int d = decodeInt(4392, 6249046115534115762L); d <= 3; d++)
        {

          setIfInBounds(cells, 3, decodeInt(32637, 4227102096727604723L) + d);

          setIfInBounds(cells, decodeInt(18187, 8646330369407763854L), decodeInt(32637, 4227102096727604723L) + d);

        }

        setIfInBounds(cells, 4, 5);

        setIfInBounds(cells, 4, decodeInt(5432, 2444695253404260266L));

        setIfInBounds(cells, decodeInt(11151, 8169356735796324608L), 5);

        setIfInBounds(cells, decodeInt(11151, 8169356735796324608L), decodeInt(5432, 2444695253404260266L));

        setIfInBounds(cells, decodeInt(32637, 4227102096727604723L), decodeInt(32637, 4227102096727604723L));

        return cells;

      case 8:

        // Two horizontal arms and one downward arm, each placed relative to decoded anchors rather
        // than the pivot.
        for(int d = 1; d <= 4; d++)
        {

          setIfInBounds(cells, decodeInt(3447, 2510432053482917882L) - d, decodeInt(32637, 4227102096727604723L));

          setIfInBounds(cells, decodeInt(19106, 7174223139346270250L) + d, decodeInt(32637, 4227102096727604723L));

          setIfInBounds(cells, decodeInt(32637, 4227102096727604723L), decodeInt(19106, 7174223139346270250L) + d);

        }

        setIfInBounds(cells, decodeInt(32637, 4227102096727604723L), decodeInt(32637, 4227102096727604723L));

        return cells;

      case 9:

        // Two lines that widen by one column per row, starting at row 2. For example, d = 3 sets
        // the pivot column minus 3 and plus 3 on row 5, which forms a V.
        for(int d = 0; d <= 5; d++)
        {

          setIfInBounds(cells, decodeInt(32637, 4227102096727604723L) - d, 2 + d);

          setIfInBounds(cells, decodeInt(32637, 4227102096727604723L) + d, 2 + d);

        }

        setIfInBounds(cells, decodeInt(32637, 4227102096727604723L), decodeInt(32637, 4227102096727604723L));

        return cells;

      case 10:

        for(int d = decodeInt(31933, 3146032459323735594L); d <= 5; d++)
        {

          // The half-width shrinks as the row moves away from the pivot. For example, d = 0 gives
          // w = 5 at the pivot row, and d = 5 gives w = 0, so both points fall on the pivot
          // column.
          int w = 5 - Math.abs(d);

          setIfInBounds(cells, (decodeInt(32637, 4227102096727604723L) - w), (decodeInt(32637, 4227102096727604723L) + d));

          setIfInBounds(cells, (decodeInt(32637, 4227102096727604723L) + w), (decodeInt(32637, 4227102096727604723L) + d));

        }

        setIfInBounds(cells, decodeInt(32637, 4227102096727604723L), decodeInt(32637, 4227102096727604723L));

        return cells;

      default:

        return cells;

    }

  }

  

  /**
   * Marks every cell whose Euclidean distance from the pivot is within half a cell of the radius,
   * checking all cells of the grid.
   */
  private static void drawCircle(boolean[] cells, int radius)
  {

    for(int y = 0; y < decodeInt(23462, 8198453602581338413L); y++)

    for(int x = 0; x < decodeInt(23462, 8198453602581338413L); x++)
    {

      double dist = Math.sqrt(((x - decodeInt(32637, 4227102096727604723L)) * (x - decodeInt(32637, 4227102096727604723L))) + ((y - decodeInt(32637, 4227102096727604723L)) * (y - decodeInt(32637, 4227102096727604723L))));

      // With radius 5, the offset (3, 4) has distance 5 and is kept. The offset (5, 1), at about
      // 5.10, is kept too. The offset (4, 4), at about 5.66, differs by 0.66 and is dropped.
      if(Math.abs(dist - radius) < 0.5)

        cells[index(x, y)] = true;

    }

  }

  

  /**
   * Off-grid points are dropped silently, which lets the preset shapes run past the edges without
   * checks.
   */
  private static void setIfInBounds(boolean[] c, int x, int y)
  {

    if(inBounds(x, y))

      c[index(x, y)] = true;

  }

  

// Per-position mask applied to the raw string table segments.
private static int segmentMask(int index)
{

  // The mask cycle has period seven, so positions 0 and 7 get the same value.
  switch(index % 7)
  {

    case 0:

      return 90;

    case 1:

      return 65;

    case 2:

      return 78;

    case 3:

      return 48;

    case 4:

      return 95;

    case 5:

      return 97;

    default:

      return 41;

  }

}

// Decodes a table string once, keyed by the leading character and the two bytes of seed, and caches it.
private static String decodeString(int offset, int seed)

{

// The masked XOR turns the caller's offset into a table slot; the same slot also indexes the
// cache.
int offsetVal = (offset ^ 0x2aad) & 0xffff;

// Decoding happens only on the first request for a slot, and later calls return the interned
// cached string.
if(stringCache[offsetVal] == null)

{

char[] chars = encodedStrings[offsetVal].toCharArray();

int base;

// The segment's first character, limited to its low byte, selects a base from a 256-entry lookup
// table; the base shifts both keys below.
switch(chars[0] & 0xff)

{

case 0: base = 34; break;
case 1: base = 4; break;
case 2: base = 108; break;
case 3: base = 221; break;
case 4: base = 186; break;
case 5: base = 181; break;
case 6: base = 123; break;
case 7: base = 71; break;
case 8: base = 156; break;
case 9: base = 16; break;
case 10: base = 122; break;
case 11: base = 96; break;
case 12: base = 190; break;
case 13: base = 128; break;
case 14: base = 200; break;
case 15: base = 101; break;
case 16: base = 196; break;
case 17: base = 37; break;
case 18: base = 63; break;
case 19: base = 112; break;
case 20: base = 40; break;
case 21: base = 177; break;
case 22: base = 152; break;
case 23: base = 149; break;
case 24: base = 162; break;
case 25: base = 208; break;
case 26: base = 154; break;
case 27: base = 115; break;
case 28: base = 32; break;
case 29: base = 86; break;
case 30: base = 168; break;
case 31: base = 120; break;
case 32: base = 189; break;
case 33: base = 20; break;
case 34: base = 252; break;
case 35: base = 209; break;
case 36: base = 6; break;
case 37: base = 50; break;
case 38: base = 236; break;
case 39: base = 44; break;
case 40: base = 237; break;
case 41: base = 184; break;
case 42: base = 5; break;
case 43: base = 230; break;
case 44: base = 77; break;
case 45: base = 90; break;
case 46: base = 185; break;
case 47: base = 81; break;
case 48: base = 36; break;
case 49: base = 203; break;
case 50: base = 38; break;
case 51: base = 176; break;
case 52: base = 255; break;
case 53: base = 134; break;
case 54: base = 146; break;
case 55: base = 42; break;
case 56: base = 41; break;
case 57: base = 141; break;
case 58: base = 165; break;
case 59: base = 67; break;
case 60: base = 13; break;
case 61: base = 144; break;
case 62: base = 47; break;
case 63: base = 232; break;
case 64: base = 133; break;
case 65: base = 125; break;
case 66: base = 244; break;
case 67: base = 132; break;
case 68: base = 202; break;
case 69: base = 240; break;
case 70: base = 153; break;
case 71: base = 104; break;
case 72: base = 238; break;
case 73: base = 167; break;
case 74: base = 85; break;
case 75: base = 66; break;
case 76: base = 91; break;
case 77: base = 233; break;
case 78: base = 105; break;
case 79: base = 89; break;
case 80: base = 72; break;
case 81: base = 220; break;
case 82: base = 183; break;
case 83: base = 139; break;
case 84: base = 27; break;
case 85: base = 25; break;
case 86: base = 227; break;
case 87: base = 179; break;
case 88: base = 103; break;
case 89: base = 188; break;
case 90: base = 59; break;
case 91: base = 229; break;
case 92: base = 210; break;
case 93: base = 119; break;
case 94: base = 51; break;
case 95: base = 121; break;
case 96: base = 204; break;
case 97: base = 111; break;
case 98: base = 93; break;
case 99: base = 107; break;
case 100: base = 155; break;
case 101: base = 7; break;
case 102: base = 174; break;
case 103: base = 124; break;
case 104: base = 31; break;
case 105: base = 68; break;
case 106: base = 173; break;
case 107: base = 35; break;
case 108: base = 78; break;
case 109: base = 172; break;
case 110: base = 178; break;
case 111: base = 53; break;
case 112: base = 106; break;
case 113: base = 225; break;
case 114: base = 148; break;
case 115: base = 217; break;
case 116: base = 159; break;
case 117: base = 138; break;
case 118: base = 223; break;
case 119: base = 254; break;
case 120: base = 110; break;
case 121: base = 22; break;
case 122: base = 129; break;
case 123: base = 126; break;
case 124: base = 213; break;
case 125: base = 2; break;
case 126: base = 0; break;
case 127: base = 131; break;
case 128: base = 219; break;
case 129: base = 76; break;
case 130: base = 21; break;
case 131: base = 92; break;
case 132: base = 94; break;
case 133: base = 117; break;
case 134: base = 12; break;
case 135: base = 30; break;
case 136: base = 56; break;
case 137: base = 212; break;
case 138: base = 231; break;
case 139: base = 164; break;
case 140: base = 218; break;
case 141: base = 215; break;
case 142: base = 1; break;
case 143: base = 87; break;
case 144: base = 62; break;
case 145: base = 251; break;
case 146: base = 70; break;
case 147: base = 248; break;
case 148: base = 135; break;
case 149: base = 69; break;
case 150: base = 17; break;
case 151: base = 145; break;
case 152: base = 192; break;
case 153: base = 97; break;
case 154: base = 193; break;
case 155: base = 98; break;
case 156: base = 74; break;
case 157: base = 18; break;
case 158: base = 198; break;
case 159: base = 151; break;
case 160: base = 43; break;
case 161: base = 187; break;
case 162: base = 253; break;
case 163: base = 79; break;
case 164: base = 169; break;
case 165: base = 84; break;
case 166: base = 201; break;
case 167: base = 48; break;
case 168: base = 52; break;
case 169: base = 226; break;
case 170: base = 61; break;
case 171: base = 205; break;
case 172: base = 195; break;
case 173: base = 170; break;
case 174: base = 161; break;
case 175: base = 242; break;
case 176: base = 3; break;
case 177: base = 24; break;
case 178: base = 102; break;
case 179: base = 246; break;
case 180: base = 245; break;
case 181: base = 26; break;
case 182: base = 239; break;
case 183: base = 57; break;
case 184: base = 23; break;
case 185: base = 214; break;
case 186: base = 250; break;
case 187: base = 60; break;
case 188: base = 15; break;
case 189: base = 82; break;
case 190: base = 136; break;
case 191: base = 216; break;
case 192: base = 75; break;
case 193: base = 247; break;
case 194: base = 33; break;
case 195: base = 29; break;
case 196: base = 222; break;
case 197: base = 191; break;
case 198: base = 163; break;
case 199: base = 175; break;
case 200: base = 64; break;
case 201: base = 114; break;
case 202: base = 166; break;
case 203: base = 207; break;
case 204: base = 99; break;
case 205: base = 130; break;
case 206: base = 142; break;
case 207: base = 100; break;
case 208: base = 49; break;
case 209: base = 243; break;
case 210: base = 234; break;
case 211: base = 150; break;
case 212: base = 45; break;
case 213: base = 54; break;
case 214: base = 58; break;
case 215: base = 140; break;
case 216: base = 206; break;
case 217: base = 194; break;
case 218: base = 55; break;
case 219: base = 137; break;
case 220: base = 249; break;
case 221: base = 143; break;
case 222: base = 83; break;
case 223: base = 11; break;
case 224: base = 157; break;
case 225: base = 118; break;
case 226: base = 158; break;
case 227: base = 199; break;
case 228: base = 211; break;
case 229: base = 228; break;
case 230: base = 116; break;
case 231: base = 235; break;
case 232: base = 88; break;
case 233: base = 65; break;
case 234: base = 224; break;
case 235: base = 197; break;
case 236: base = 14; break;
case 237: base = 28; break;
case 238: base = 8; break;
case 239: base = 127; break;
case 240: base = 10; break;
case 241: base = 95; break;
case 242: base = 80; break;
case 243: base = 39; break;
case 244: base = 46; break;
case 245: base = 73; break;
case 246: base = 19; break;
case 247: base = 147; break;
case 248: base = 9; break;
case 249: base = 113; break;
case 250: base = 182; break;
case 251: base = 180; break;
case 252: base = 241; break;
case 253: base = 171; break;
case 254: base = 109; break;
default: base = 160; break;

}

// Keys are a seed byte minus the base, wrapped into 0 to 255. For example, seed 19888 has low byte
// 176 and high byte 77, so a base of 34 gives an even key of 142 and an odd key of 43.
int evenKey = (seed & 0xff) - base;

if(evenKey < 0)

  evenKey += 256;

int oddKey = ((seed & 0xffff) >>> 8) - base;

if(oddKey < 0)

  oddKey += 256;

for(int n = 0; n < chars.length; n++)

{

  if(n % 2 == 0)
  {

    chars[n] = (char)(chars[n] ^ evenKey);

    // After each use, the key is rotated right by three bits within eight bits and XORed with the
    // decoded character. For example, 142 rotates to 209 before that XOR, so each key depends on
    // all the characters before it.
    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[n]) & 0xff;

  }
  else
  {

    chars[n] = (char)(chars[n] ^ oddKey);

    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[n]) & 0xff;

  }

}

// Interning makes repeated decodes of equal text share one instance, which later equals checks in
// presetGrid compare against.
stringCache[offsetVal] = new String(chars).intern();

}

return stringCache[offsetVal];

}

    // Decodes a table number once and caches it.
    private static int decodeInt(int offset, long seed)

    {

    // Three XORs fold the offset and the low 15 bits of the seed into a slot, so several different
    // argument pairs reach the same slot, as the repeated calls above show.
    int offsetVal = offset ^ ((int)(seed & 0x7FFF)) ^ 0x29D;

    // The cache is keyed by slot alone, so a later call reaching a filled slot gets the stored
    // value whatever its seed.
    if(intCache[offsetVal] == null)

    {

    long nanos = encodedLongs[offsetVal];

    // The decoded value is the low 32 bits of the stored long XORed with the full seed.
    intCache[offsetVal] = (int)(nanos ^ seed);

    }

    return intCache[offsetVal];

    }

}
