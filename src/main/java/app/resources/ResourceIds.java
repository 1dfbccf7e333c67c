/*
 * Holds constant data only: int arrays, each a fixed list of numeric identifiers, and int fields
 * that are positions inside those arrays. A caller pairs an array with one of its index fields, as
 * in styleable20[styleable20Attr3], which reads position 3 of styleable20 and gives 2130968683.
 * Both kinds of field are set once during class initialization. No method is declared, so no call
 * order matters. The index fields are interleaved across arrays rather than grouped, so the number
 * inside a name, not where the field sits in the file, ties it to its array.
 */
package app.resources;

/**
 * Styleable attribute sets and, for some of them, the positions of single
 * attributes within a set (an {@code ...AttrN} field holds the index N into
 * the array of the same prefix).
 */
public final class ResourceIds {
    /**
     * Each AttrN field is a compile-time constant, so classes compiled against it hold the literal
     * value; changing a number here reaches them only after they are recompiled. The arrays are
     * not constants and are read at run time. Every index field declared here was checked against
     * its array and is below that array's length. This 3 falls inside styleable20's 12 entries.
     */
    public static final int styleable20Attr3 = 3;
    /**
     * Reads styleable29[8], which is 2130968795. styleable29 has 42 entries, so valid positions
     * run 0 to 41; index fields exist for most of them but not all.
     */
    public static final int styleable29Attr8 = 8;
    /**
     * styleable74[9] is 2130969029. The same number sits at position 1 of styleable99 and position
     * 6 of styleable120, so a value's index differs from array to array and an index field is only
     * meaningful with the array its name gives.
     */
    public static final int styleable74Attr9 = 9;
    /**
     * styleable82 has two entries, so its only positions are 0 and 1. Position 1 holds 2130970075,
     * the same number found at styleable79[10] and as the single entry of styleable127.
     */
    public static final int styleable82Attr1 = 1;
    /**
     * styleable132[2] is 16843039. That value also opens styleable24, styleable117 and
     * styleable120, where it sits at index 0, not 2.
     */
    public static final int styleable132Attr2 = 2;
    /**
     * styleable132[54] is 2130969661. The index fields for styleable132 cover positions 0 to 59
     * and 62 to 71 of its 72 entries.
     */
    public static final int styleable132Attr54 = 54;
    /**
     * styleable20[4] is 2130968684, one above the value at position 3. Neighbouring positions in
     * styleable20 do not always differ by one: position 5 is 2130968685 but position 6 jumps to
     * 2130969191.
     */
    public static final int styleable20Attr4 = 4;
    public static final int styleable29Attr9 = 9;
    public static final int styleable74Attr10 = 10;
    public static final int styleable132Attr3 = 3;
    public static final int styleable132Attr55 = 55;
    public static final int styleable20Attr5 = 5;
    public static final int styleable29Attr10 = 10;
    public static final int styleable74Attr11 = 11;
    /**
     * styleable83 holds just 2130969740 and 2130969748, so this index 0 reads 2130969740. The same
     * pair appears in styleable132 at positions 60 and 61, but the styleable132 index fields skip
     * from 59 to 62, so those two are reachable there only through a literal index.
     */
    public static final int styleable83Attr0 = 0;
    /**
     * styleable128 has three entries, and fields 0 to 2 cover all of them. Index 0 reads 16842754.
     */
    public static final int styleable128Attr0 = 0;
    public static final int styleable132Attr4 = 4;
    public static final int styleable132Attr56 = 56;
    public static final int styleable20Attr6 = 6;
    public static final int styleable29Attr11 = 11;
    public static final int styleable74Attr12 = 12;
    public static final int styleable83Attr1 = 1;
    public static final int styleable128Attr1 = 1;
    public static final int styleable132Attr5 = 5;
    public static final int styleable132Attr57 = 57;
    public static final int styleable20Attr7 = 7;
    public static final int styleable29Attr12 = 12;
    public static final int styleable74Attr13 = 13;
    public static final int styleable128Attr2 = 2;
    public static final int styleable132Attr6 = 6;
    public static final int styleable132Attr58 = 58;
    public static final int styleable20Attr8 = 8;
    public static final int styleable29Attr13 = 13;
    /**
     * styleable48[0] is 2130968707. styleable50 holds only that same number, also at index 0, so
     * styleable48Attr0 and styleable50Attr0 read equal values from two separate arrays.
     */
    public static final int styleable48Attr0 = 0;
    public static final int styleable74Attr14 = 14;
    public static final int styleable132Attr7 = 7;
    public static final int styleable132Attr59 = 59;
    public static final int styleable20Attr9 = 9;
    public static final int styleable29Attr14 = 14;
    public static final int styleable48Attr1 = 1;
    public static final int styleable74Attr15 = 15;
    /**
     * styleable85 and styleable86 differ only at position 0. Both hold 16844159 at index 1 and
     * 2130969396 at index 2, so their Attr1 and Attr2 fields select equal numbers. Index 0 here
     * reads 16843958.
     */
    public static final int styleable85Attr0 = 0;
    /**
     * styleable107 has one entry, 2130969466, so 0 is its only valid index. The same number is
     * styleable33[1].
     */
    public static final int styleable107Attr0 = 0;
    /**
     * styleable129 has 27 entries, and an index field exists for every position from 0 to 26. The
     * values mostly step by one from 2130969895, but not after position 21. For example,
     * styleable129Attr22 reads 2130969918, not 2130969917, so a value cannot be worked out from
     * its index by arithmetic.
     */
    public static final int styleable129Attr0 = 0;
    public static final int styleable132Attr8 = 8;
    /**
     * styleable132[62] is 2130969796, the first position after the gap in the declared
     * styleable132 index fields.
     */
    public static final int styleable132Attr62 = 62;
    public static final int styleable20Attr10 = 10;
    public static final int styleable29Attr15 = 15;
    public static final int styleable74Attr16 = 16;
    public static final int styleable85Attr1 = 1;
    public static final int styleable129Attr1 = 1;
    public static final int styleable132Attr9 = 9;
    public static final int styleable132Attr63 = 63;
    public static final int styleable20Attr11 = 11;
    public static final int styleable29Attr16 = 16;
    /**
     * styleable74 has 22 entries. Its index fields run 0 to 16 and then 19 to 21, so position 19
     * reads 2130969874 and position 21, the last, reads 2130970033.
     */
    public static final int styleable74Attr19 = 19;
    public static final int styleable85Attr2 = 2;
    public static final int styleable129Attr2 = 2;
    public static final int styleable132Attr10 = 10;
    public static final int styleable132Attr64 = 64;
    public static final int styleable29Attr17 = 17;
    public static final int styleable50Attr0 = 0;
    public static final int styleable74Attr20 = 20;
    public static final int styleable129Attr3 = 3;
    public static final int styleable132Attr11 = 11;
    public static final int styleable132Attr65 = 65;
    public static final int styleable29Attr18 = 18;
    public static final int styleable74Attr21 = 21;
    /**
     * styleable86[0] is 16842804. That number is also position 0 of styleable17, 18, 29, 113, 114,
     * 133 and 135, and styleable29Attr0 and styleable133Attr0 both select it.
     */
    public static final int styleable86Attr0 = 0;
    public static final int styleable129Attr4 = 4;
    public static final int styleable132Attr12 = 12;
    public static final int styleable132Attr66 = 66;
    public static final int styleable29Attr19 = 19;
    public static final int styleable86Attr1 = 1;
    public static final int styleable129Attr5 = 5;
    public static final int styleable132Attr13 = 13;
    public static final int styleable132Attr67 = 67;
    /**
     * styleable23 has three entries, covered by fields 0 to 2. Index 0 reads 16843072.
     */
    public static final int styleable23Attr0 = 0;
    public static final int styleable29Attr20 = 20;
    /**
     * styleable75 has four entries, and fields 0 to 3 cover all of them. Index 0 reads 16842766.
     */
    public static final int styleable75Attr0 = 0;
    public static final int styleable86Attr2 = 2;
    /**
     * styleable112 has a single entry, so 0 is the only index that does not throw
     * ArrayIndexOutOfBoundsException. It reads 2130968714.
     */
    public static final int styleable112Attr0 = 0;
    public static final int styleable129Attr6 = 6;
    public static final int styleable132Attr14 = 14;
    public static final int styleable132Attr68 = 68;
    public static final int styleable23Attr1 = 1;
    public static final int styleable29Attr21 = 21;
    public static final int styleable75Attr1 = 1;
    public static final int styleable129Attr7 = 7;
    public static final int styleable132Attr15 = 15;
    public static final int styleable132Attr69 = 69;
    public static final int styleable23Attr2 = 2;
    public static final int styleable29Attr22 = 22;
    /**
     * styleable54 has three entries. Index 0 reads 16843017, and styleable54Attr2 reads the last
     * entry, 2130969164.
     */
    public static final int styleable54Attr0 = 0;
    public static final int styleable75Attr2 = 2;
    public static final int styleable129Attr8 = 8;
    public static final int styleable132Attr16 = 16;
    public static final int styleable132Attr70 = 70;
    public static final int styleable29Attr23 = 23;
    public static final int styleable54Attr1 = 1;
    public static final int styleable75Attr3 = 3;
    /**
     * styleable88 has five entries, covered by fields 0 to 4. Index 0 reads 2130969416 and index 4
     * reads 2130970019.
     */
    public static final int styleable88Attr0 = 0;
    public static final int styleable129Attr9 = 9;
    public static final int styleable132Attr17 = 17;
    public static final int styleable132Attr71 = 71;
    /**
     * styleable24 has 24 entries. Its index fields cover 0 to 21 and 23, so styleable24Attr23
     * reads the last entry, 2130969752. Index 0 reads 16843039.
     */
    public static final int styleable24Attr0 = 0;
    public static final int styleable29Attr24 = 24;
    public static final int styleable54Attr2 = 2;
    public static final int styleable88Attr1 = 1;
    /**
     * styleable115 has ten entries with fields for all of them. Position 4 holds 2130968934 and
     * position 5 holds 2130968936, so styleable115Attr5 reads 2130968936.
     */
    public static final int styleable115Attr0 = 0;
    public static final int styleable129Attr10 = 10;
    public static final int styleable132Attr18 = 18;
    public static final int styleable24Attr1 = 1;
    public static final int styleable29Attr25 = 25;
    /**
     * The styleable76 index fields start at 1, not 0, and also leave out position 5. Index 1 reads
     * 2130968977; position 0, which holds 16843277, has no named field.
     */
    public static final int styleable76Attr1 = 1;
    public static final int styleable88Attr2 = 2;
    public static final int styleable115Attr1 = 1;
    public static final int styleable129Attr11 = 11;
    public static final int styleable132Attr19 = 19;
    /**
     * styleable133 has three entries. Its fields 0 to 2 read 16842804, 2130969044 and 2130969045.
     */
    public static final int styleable133Attr0 = 0;
    public static final int styleable24Attr2 = 2;
    public static final int styleable29Attr26 = 26;
    public static final int styleable76Attr2 = 2;
    public static final int styleable88Attr3 = 3;
    public static final int styleable115Attr2 = 2;
    public static final int styleable129Attr12 = 12;
    public static final int styleable132Attr20 = 20;
    public static final int styleable133Attr1 = 1;
    public static final int styleable24Attr3 = 3;
    public static final int styleable29Attr27 = 27;
    public static final int styleable76Attr3 = 3;
    public static final int styleable88Attr4 = 4;
    public static final int styleable115Attr3 = 3;
    public static final int styleable129Attr13 = 13;
    public static final int styleable132Attr21 = 21;
    public static final int styleable133Attr2 = 2;
    public static final int styleable24Attr4 = 4;
    public static final int styleable29Attr28 = 28;
    public static final int styleable76Attr4 = 4;
    public static final int styleable115Attr4 = 4;
    public static final int styleable129Attr14 = 14;
    public static final int styleable132Attr22 = 22;
    public static final int styleable24Attr5 = 5;
    public static final int styleable29Attr29 = 29;
    public static final int styleable76Attr6 = 6;
    public static final int styleable115Attr5 = 5;
    public static final int styleable129Attr15 = 15;
    public static final int styleable132Attr23 = 23;
    public static final int styleable24Attr6 = 6;
    public static final int styleable29Attr30 = 30;
    public static final int styleable76Attr7 = 7;
    public static final int styleable115Attr6 = 6;
    public static final int styleable129Attr16 = 16;
    public static final int styleable132Attr24 = 24;
    public static final int styleable24Attr7 = 7;
    public static final int styleable29Attr31 = 31;
    public static final int styleable76Attr8 = 8;
    public static final int styleable115Attr7 = 7;
    public static final int styleable129Attr17 = 17;
    public static final int styleable132Attr25 = 25;
    public static final int styleable24Attr8 = 8;
    public static final int styleable29Attr32 = 32;
    public static final int styleable76Attr9 = 9;
    public static final int styleable115Attr8 = 8;
    public static final int styleable129Attr18 = 18;
    public static final int styleable132Attr26 = 26;
    public static final int styleable24Attr9 = 9;
    public static final int styleable29Attr33 = 33;
    public static final int styleable115Attr9 = 9;
    public static final int styleable129Attr19 = 19;
    public static final int styleable132Attr27 = 27;
    public static final int styleable24Attr10 = 10;
    public static final int styleable29Attr34 = 34;
    /**
     * styleable77 begins with 16843191 to 16843194, the same four numbers found at positions 1 to
     * 4 of styleable74. So styleable77Attr0 and styleable74Attr1 both yield 16843191, although
     * their index values differ.
     */
    public static final int styleable77Attr0 = 0;
    public static final int styleable129Attr20 = 20;
    public static final int styleable132Attr28 = 28;
    public static final int styleable24Attr11 = 11;
    public static final int styleable29Attr35 = 35;
    public static final int styleable77Attr1 = 1;
    public static final int styleable129Attr21 = 21;
    public static final int styleable132Attr29 = 29;
    public static final int styleable24Attr12 = 12;
    public static final int styleable29Attr36 = 36;
    public static final int styleable77Attr2 = 2;
    /**
     * styleable117 repeats the first five entries of styleable24 at the same positions. So
     * styleable117Attr2 and styleable24Attr2 both read 16843840. The styleable117 fields cover
     * positions 2 to 6 of its eight entries.
     */
    public static final int styleable117Attr2 = 2;
    public static final int styleable129Attr22 = 22;
    public static final int styleable132Attr30 = 30;
    public static final int styleable24Attr13 = 13;
    public static final int styleable29Attr37 = 37;
    public static final int styleable77Attr3 = 3;
    public static final int styleable117Attr3 = 3;
    public static final int styleable129Attr23 = 23;
    public static final int styleable132Attr31 = 31;
    public static final int styleable24Attr14 = 14;
    public static final int styleable29Attr39 = 39;
    public static final int styleable77Attr4 = 4;
    /**
     * styleable98 has five entries, covered by fields 0 to 4. Index 0 reads 16843093, and index 4
     * reads 2130969740.
     */
    public static final int styleable98Attr0 = 0;
    public static final int styleable117Attr4 = 4;
    public static final int styleable129Attr24 = 24;
    public static final int styleable132Attr32 = 32;
    public static final int styleable24Attr15 = 15;
    public static final int styleable29Attr40 = 40;
    public static final int styleable77Attr5 = 5;
    public static final int styleable98Attr1 = 1;
    public static final int styleable117Attr5 = 5;
    public static final int styleable129Attr25 = 25;
    public static final int styleable132Attr33 = 33;
    public static final int styleable24Attr16 = 16;
    public static final int styleable29Attr41 = 41;
    public static final int styleable77Attr6 = 6;
    public static final int styleable98Attr2 = 2;
    public static final int styleable117Attr6 = 6;
    public static final int styleable129Attr26 = 26;
    public static final int styleable132Attr34 = 34;
    public static final int styleable24Attr17 = 17;
    public static final int styleable77Attr7 = 7;
    public static final int styleable98Attr3 = 3;
    public static final int styleable132Attr35 = 35;
    public static final int styleable24Attr18 = 18;
    public static final int styleable77Attr8 = 8;
    public static final int styleable98Attr4 = 4;
    /**
     * styleable130 has 16 entries. Its index fields cover 0 to 10, 12 and 14, so
     * styleable130Attr12 reads 2130969150 and styleable130Attr14 reads 2130969930.
     */
    public static final int styleable130Attr0 = 0;
    public static final int styleable132Attr36 = 36;
    public static final int styleable24Attr19 = 19;
    public static final int styleable77Attr9 = 9;
    public static final int styleable130Attr1 = 1;
    public static final int styleable132Attr37 = 37;
    public static final int styleable24Attr20 = 20;
    /**
     * styleable32 holds 2130968834 and 2130968837, and fields 0 and 1 cover both.
     */
    public static final int styleable32Attr0 = 0;
    /**
     * styleable73 has six entries, covered by fields 0 to 5. Index 0 reads 16843296.
     */
    public static final int styleable73Attr0 = 0;
    /**
     * styleable99 has 14 entries, with fields for every position. Index 0 reads 2130968678, and
     * styleable99Attr13 reads the last entry, 2130969493.
     */
    public static final int styleable99Attr0 = 0;
    /**
     * styleable120 has ten entries, covered by fields 0 to 9. Index 0 reads 16843039, and index 9
     * reads 2130969748.
     */
    public static final int styleable120Attr0 = 0;
    public static final int styleable130Attr2 = 2;
    public static final int styleable132Attr38 = 38;
    public static final int styleable24Attr21 = 21;
    public static final int styleable32Attr1 = 1;
    public static final int styleable73Attr1 = 1;
    public static final int styleable99Attr1 = 1;
    public static final int styleable120Attr1 = 1;
    public static final int styleable130Attr3 = 3;
    public static final int styleable132Attr39 = 39;
    public static final int styleable24Attr23 = 23;
    public static final int styleable73Attr2 = 2;
    /**
     * styleable79 has eleven entries. Its fields cover every position except 5, so
     * styleable79Attr6 reads 2130968786. Its first two values, 16843015 and 2130968751, also open
     * styleable37.
     */
    public static final int styleable79Attr0 = 0;
    public static final int styleable99Attr2 = 2;
    public static final int styleable120Attr2 = 2;
    public static final int styleable130Attr4 = 4;
    public static final int styleable132Attr40 = 40;
    /**
     * Names are matched on the whole number after "styleable": this field indexes styleable13, not
     * styleable1. styleable13 holds three consecutive values, 2130969388 to 2130969390.
     */
    public static final int styleable13Attr0 = 0;
    /**
     * styleable33 has three entries. Index 0 reads 2130968835, and styleable33Attr1 reads
     * 2130969466, the same number as styleable107[0].
     */
    public static final int styleable33Attr0 = 0;
    public static final int styleable73Attr3 = 3;
    public static final int styleable79Attr1 = 1;
    public static final int styleable99Attr3 = 3;
    public static final int styleable120Attr3 = 3;
    public static final int styleable130Attr5 = 5;
    public static final int styleable132Attr41 = 41;
    public static final int styleable13Attr1 = 1;
    public static final int styleable33Attr1 = 1;
    public static final int styleable73Attr4 = 4;
    public static final int styleable79Attr2 = 2;
    public static final int styleable99Attr4 = 4;
    public static final int styleable120Attr4 = 4;
    public static final int styleable130Attr6 = 6;
    public static final int styleable132Attr42 = 42;
    public static final int styleable13Attr2 = 2;
    public static final int styleable33Attr2 = 2;
    public static final int styleable73Attr5 = 5;
    public static final int styleable79Attr3 = 3;
    public static final int styleable99Attr5 = 5;
    public static final int styleable120Attr5 = 5;
    public static final int styleable130Attr7 = 7;
    public static final int styleable132Attr43 = 43;
    public static final int styleable79Attr4 = 4;
    public static final int styleable99Attr6 = 6;
    public static final int styleable120Attr6 = 6;
    public static final int styleable130Attr8 = 8;
    public static final int styleable132Attr44 = 44;
    /**
     * styleable74[0] is 16842964, which is also position 0 of styleable11 and styleable140.
     */
    public static final int styleable74Attr0 = 0;
    public static final int styleable79Attr6 = 6;
    public static final int styleable99Attr7 = 7;
    public static final int styleable120Attr7 = 7;
    public static final int styleable130Attr9 = 9;
    public static final int styleable132Attr45 = 45;
    /**
     * styleable29[0] is 16842804. The styleable29 fields run up to 41, the last position, where
     * the entry is 2130969990.
     */
    public static final int styleable29Attr0 = 0;
    public static final int styleable74Attr1 = 1;
    public static final int styleable79Attr7 = 7;
    public static final int styleable99Attr8 = 8;
    public static final int styleable120Attr8 = 8;
    public static final int styleable130Attr10 = 10;
    public static final int styleable132Attr46 = 46;
    public static final int styleable29Attr1 = 1;
    public static final int styleable74Attr2 = 2;
    public static final int styleable79Attr8 = 8;
    public static final int styleable99Attr9 = 9;
    public static final int styleable120Attr9 = 9;
    public static final int styleable130Attr12 = 12;
    public static final int styleable132Attr47 = 47;
    public static final int styleable29Attr2 = 2;
    public static final int styleable74Attr3 = 3;
    public static final int styleable79Attr9 = 9;
    public static final int styleable99Attr10 = 10;
    public static final int styleable130Attr14 = 14;
    public static final int styleable132Attr48 = 48;
    public static final int styleable29Attr3 = 3;
    public static final int styleable74Attr4 = 4;
    public static final int styleable79Attr10 = 10;
    public static final int styleable99Attr11 = 11;
    public static final int styleable132Attr49 = 49;
    public static final int styleable29Attr4 = 4;
    public static final int styleable74Attr5 = 5;
    public static final int styleable99Attr12 = 12;
    /**
     * styleable131 has a single entry, 2130969980, so this 0 is its only valid index.
     */
    public static final int styleable131Attr0 = 0;
    public static final int styleable132Attr50 = 50;
    /**
     * styleable20[0] is 2130968670. Together with the other styleable20 fields, this gives a name
     * to all twelve positions of that array.
     */
    public static final int styleable20Attr0 = 0;
    public static final int styleable29Attr5 = 5;
    public static final int styleable74Attr6 = 6;
    public static final int styleable99Attr13 = 13;
    public static final int styleable132Attr51 = 51;
    public static final int styleable20Attr1 = 1;
    public static final int styleable29Attr6 = 6;
    public static final int styleable74Attr7 = 7;
    /**
     * styleable132[0] is 16842766. That number also opens styleable49, styleable75 and
     * styleable118.
     */
    public static final int styleable132Attr0 = 0;
    public static final int styleable132Attr52 = 52;
    public static final int styleable20Attr2 = 2;
    public static final int styleable29Attr7 = 7;
    public static final int styleable74Attr8 = 8;
    /**
     * Reads 2130968764, the first of styleable82's two entries. That number is also styleable79[5]
     * and styleable37[3].
     */
    public static final int styleable82Attr0 = 0;
    public static final int styleable132Attr1 = 1;
    public static final int styleable132Attr53 = 53;
    /**
     * styleable1 has 29 entries, and no index field names this array. Fields such as
     * styleable13Attr0 or styleable132Attr0 belong to other arrays even though their names start
     * with the same digit.
     */
    public static final int[] styleable1 = {2130968669, 2130968676, 2130968677, 2130968912, 2130968913, 2130968914,
            2130968915, 2130968916, 2130968917, 2130968971, 2130968997, 2130968998, 2130969029, 2130969174,
            2130969182, 2130969189, 2130969190, 2130969248, 2130969267, 2130969290, 2130969415, 2130969562,
            2130969673, 2130969681, 2130969682, 2130969882, 2130969886, 2130970018, 2130970032};
    /**
     * styleable2 and styleable3 each hold one number. The value in styleable3, 16843071, is also
     * styleable132[3], which styleable132Attr3 selects.
     */
    public static final int[] styleable2 = {16842931};
    public static final int[] styleable3 = {16843071};
    /**
     * An empty array: its length is 0, any index into it throws ArrayIndexOutOfBoundsException,
     * and a loop over it runs zero times. No index field refers to it.
     */
    public static final int[] styleable4 = {};
    /**
     * styleable5 starts with 2130968669 and 2130968676, the same first two entries as styleable1,
     * so index 0 and 1 read equal numbers from either array.
     */
    public static final int[] styleable5 = {2130968669, 2130968676, 2130968845, 2130969174, 2130969886, 2130970032};
    public static final int[] styleable6 = {2130969063, 2130969273};
    public static final int[] styleable7 = {16842994, 2130968755, 2130968759, 2130969403, 2130969404, 2130969557,
            2130969760, 2130969768};
    /**
     * styleable8 and styleable123 hold the same six numbers in the same order. They are still two
     * distinct array objects, so == between them is false while Arrays.equals is true.
     */
    public static final int[] styleable8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * The 16843161 at styleable9[1] is also styleable10[0] and the only entry of styleable124, so
     * the same number has a different index in each of the three.
     */
    public static final int[] styleable9 = {16842960, 16843161};
    public static final int[] styleable10 = {16843161, 16843849, 16843850, 16843851};
    public static final int[] styleable11 = {16842964, 16843919, 16844096, 2130969029, 2130969064, 2130969392,
            2130969393, 2130969394, 2130969813};
    public static final int[] styleable12 = {2130969804, 2130969805, 2130969809, 2130969810};
    public static final int[] styleable13 = {2130969388, 2130969389, 2130969390};
    /**
     * Like styleable4, this array is empty, so any indexed read fails and an iteration does
     * nothing.
     */
    public static final int[] styleable14 = {};
    public static final int[] styleable15 = {16843033, 2130969792, 2130970015, 2130970016};
    public static final int[] styleable16 = {16843074, 2130970011, 2130970012, 2130970013};
    public static final int[] styleable17 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] styleable18 = {16842804, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667,
            2130969010, 2130969011, 2130969012, 2130969013, 2130969015, 2130969016, 2130969017, 2130969018,
            2130969033, 2130969113, 2130969150, 2130969160, 2130969316, 2130969396, 2130969930, 2130969985};
    public static final int[] styleable19 = {16842839, 16842926, 2130968589, 2130968590, 2130968591, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
            2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617,
            2130968618, 2130968619, 2130968620, 2130968621, 2130968626, 2130968634, 2130968635, 2130968636,
            2130968637, 2130968661, 2130968724, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750,
            2130968762, 2130968763, 2130968791, 2130968802, 2130968859, 2130968860, 2130968861, 2130968863,
            2130968864, 2130968865, 2130968866, 2130968885, 2130968887, 2130968898, 2130968927, 2130968994,
            2130968995, 2130968996, 2130969000, 2130969005, 2130969022, 2130969023, 2130969026, 2130969027,
            2130969028, 2130969189, 2130969261, 2130969399, 2130969400, 2130969401, 2130969402, 2130969405,
            2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413,
            2130969627, 2130969628, 2130969629, 2130969672, 2130969674, 2130969689, 2130969691, 2130969692,
            2130969693, 2130969720, 2130969725, 2130969727, 2130969728, 2130969780, 2130969781, 2130969893,
            2130969953, 2130969955, 2130969956, 2130969957, 2130969959, 2130969960, 2130969961, 2130969962,
            2130969973, 2130969974, 2130970035, 2130970037, 2130970039, 2130970040, 2130970089, 2130970103,
            2130970104, 2130970105, 2130970106, 2130970107, 2130970108, 2130970109, 2130970110, 2130970111,
            2130970112};
    /**
     * styleable20's twelve values are in ascending order, and every position has a named index
     * field. Inserting a number before position 3 would shift 2130968683 to position 4, and
     * styleable20Attr3 would then read a different entry. Every field above the insertion point
     * would need to move up by one.
     */
    public static final int[] styleable20 = {2130968670, 2130968680, 2130968681, 2130968683, 2130968684, 2130968685,
            2130969191, 2130969192, 2130969486, 2130969577, 2130970087, 2130970088};
    public static final int[] styleable21 = {16843065, 2130969179, 2130969268, 2130969500, 2130969753, 2130969755,
            2130970048, 2130970051, 2130970056};
    public static final int[] styleable22 = {2130968628, 2130968678, 2130969029, 2130969082, 2130969083, 2130969084,
            2130969085, 2130969086, 2130969087, 2130969088, 2130969183, 2130969494, 2130969561, 2130969620,
            2130969622, 2130969623, 2130969703};
    /**
     * Three entries, matching styleable23Attr0 to styleable23Attr2. Position 2 holds 2130969284.
     */
    public static final int[] styleable23 = {16843072, 2130968902, 2130969284};
    /**
     * styleable24 has 24 entries, reached through the styleable24Attr fields. Its first five
     * entries are repeated at the start of styleable117.
     */
    public static final int[] styleable24 = {16843039, 16843040, 16843840, 2130968678, 2130968709, 2130968710,
            2130968711, 2130968712, 2130968713, 2130968715, 2130968716, 2130968717, 2130968718, 2130969167,
            2130969421, 2130969422, 2130969423, 2130969620, 2130969622, 2130969623, 2130969626, 2130969740,
            2130969748, 2130969752};
    public static final int[] styleable25 = {2130968642};
    public static final int[] styleable26 = {2130969688, 2130969751};
    public static final int[] styleable27 = {16843071, 16843072, 2130968768, 2130968769, 2130968770, 2130968772,
            2130968773, 2130968774, 2130968918, 2130968919, 2130968921, 2130968922, 2130968924};
    public static final int[] styleable28 = {16843016, 2130968788, 2130968789, 2130968790};
    /**
     * styleable29 has 42 entries, and its index fields go up to 41. Position 37 holds 2130969740
     * and position 38 holds 2130969748, the same pair that makes up styleable83.
     */
    public static final int[] styleable29 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237,
            2130968794, 2130968795, 2130968799, 2130968800, 2130968803, 2130968804, 2130968805, 2130968807,
            2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968818, 2130968819,
            2130968820, 2130968822, 2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130968843,
            2130968844, 2130969046, 2130969180, 2130969249, 2130969253, 2130969706, 2130969740, 2130969748,
            2130969757, 2130969975, 2130969990};
    public static final int[] styleable30 = {2130968793, 2130968814, 2130968815, 2130968816, 2130969729, 2130969769,
            2130969770};
    public static final int[] styleable31 = {2130969269, 2130969271, 2130969272};
    public static final int[] styleable32 = {2130968834, 2130968837};
    public static final int[] styleable33 = {2130968835, 2130969466, 2130969730};
    public static final int[] styleable34 = {2130968850, 2130968851, 2130968852, 2130968925, 2130969066, 2130969067,
            2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969081, 2130969162,
            2130969489, 2130969714, 2130969716, 2130969814, 2130970018, 2130970020, 2130970021, 2130970028,
            2130970031, 2130970034};
    public static final int[] styleable35 = {2130969326, 2130969327};
    public static final int[] styleable36 = {16843173, 16843551, 16844359, 2130968643, 2130969312};
    public static final int[] styleable37 = {16843015, 2130968751, 2130968764, 2130968765};
    public static final int[] styleable38 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
            16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968647, 2130968650, 2130968704, 2130968705, 2130968706, 2130968787, 2130968907, 2130968908,
            2130969009, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136,
            2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969144, 2130969145,
            2130969146, 2130969147, 2130969148, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332,
            2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340,
            2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348,
            2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356,
            2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364,
            2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372,
            2130969373, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381,
            2130969382, 2130969383, 2130969386, 2130969391, 2130969551, 2130969552, 2130969635, 2130969659,
            2130969665, 2130969683, 2130969684, 2130969685, 2130970060, 2130970062, 2130970064, 2130970094};
    public static final int[] styleable39 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972,
            16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071,
            16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968704, 2130968705,
            2130968706, 2130968787, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968904,
            2130968907, 2130968908, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135,
            2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969144,
            2130969145, 2130969146, 2130969147, 2130969148, 2130969320, 2130969328, 2130969329, 2130969330,
            2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338,
            2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346,
            2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354,
            2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362,
            2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370,
            2130969371, 2130969372, 2130969373, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379,
            2130969380, 2130969381, 2130969382, 2130969383, 2130969386, 2130969387, 2130969391};
    public static final int[] styleable40 = {2130968910, 2130969664};
    public static final int[] styleable41 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
            16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552,
            16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702,
            16843770, 16843840, 2130968647, 2130968650, 2130968704, 2130968705, 2130968706, 2130968787, 2130968903,
            2130968907, 2130968908, 2130968992, 2130969009, 2130969130, 2130969131, 2130969132, 2130969133,
            2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141,
            2130969142, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969328, 2130969329,
            2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337,
            2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345,
            2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354,
            2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362,
            2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969370, 2130969371,
            2130969372, 2130969373, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380,
            2130969381, 2130969382, 2130969383, 2130969386, 2130969391, 2130969551, 2130969552, 2130969635,
            2130969659, 2130969665, 2130969685, 2130970062, 2130970064};
    public static final int[] styleable42 = {2130969311, 2130969812};
    public static final int[] styleable43 = {16842931, 2130969323, 2130969324, 2130969325, 2130969374, 2130969384,
            2130969385};
    public static final int[] styleable44 = {2130968659, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969,
            2130968970, 2130968972, 2130968973, 2130968974, 2130969497};
    public static final int[] styleable45 = {2130968656, 2130968657, 2130968703, 2130968858, 2130969014, 2130969166,
            2130969777, 2130969996};
    public static final int[] styleable46 = {2130969029};
    public static final int[] styleable47 = {2130968849, 2130969029, 2130969074, 2130969075, 2130969180, 2130969757,
            2130969761};
    /**
     * styleable48 holds 2130968707 and 2130968708, read through styleable48Attr0 and
     * styleable48Attr1.
     */
    public static final int[] styleable48 = {2130968707, 2130968708};
    public static final int[] styleable49 = {16842766, 2130968678, 2130968679, 2130968723, 2130969029, 2130969046,
            2130969089, 2130969090, 2130969180, 2130969193, 2130969488, 2130969679, 2130969706, 2130969740,
            2130969748, 2130969757, 2130970073};
    public static final int[] styleable50 = {2130968707};
    public static final int[] styleable51 = {2130969301, 2130969397};
    public static final int[] styleable52 = {2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157,
            2130969158};
    public static final int[] styleable53 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969149, 2130969159,
            2130969160, 2130969161, 2130970069};
    /**
     * styleable54 has three entries. Reading styleable54[styleable54Attr1] gives 16843264.
     */
    public static final int[] styleable54 = {16843017, 16843264, 2130969164};
    public static final int[] styleable55 = {16842755, 16842960, 16842961};
    public static final int[] styleable56 = {16842755, 16842961};
    public static final int[] styleable57 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
            16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] styleable58 = {16843173, 16844052};
    public static final int[] styleable59 = {2130968645, 2130968720, 2130968743, 2130968926, 2130968948, 2130969262,
            2130969263, 2130969264, 2130969265, 2130969618, 2130969708, 2130969709, 2130969711, 2130970096};
    public static final int[] styleable60 = {2130969421, 2130969422, 2130969423, 2130969620, 2130969622, 2130969623,
            2130969626};
    public static final int[] styleable61 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840, 2130968964, 2130969165, 2130969551, 2130969553,
            2130970060, 2130970062, 2130970064};
    public static final int[] styleable62 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968964, 2130969165, 2130969551, 2130969553, 2130970062, 2130970064,
            2130970098, 2130970099, 2130970100, 2130970101, 2130970102};
    public static final int[] styleable63 = {2130968964, 2130969009, 2130969165, 2130969309, 2130969553, 2130969635,
            2130969637, 2130969643, 2130969644, 2130969645, 2130969771, 2130970062};
    public static final int[] styleable64 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968964, 2130969165, 2130969551, 2130969553, 2130970062, 2130970064,
            2130970097, 2130970098, 2130970099, 2130970100, 2130970101};
    public static final int[] styleable65 = {2130969165, 2130969553, 2130969554, 2130969555, 2130969596, 2130969598,
            2130969599, 2130970066, 2130970067, 2130970068, 2130970091, 2130970092, 2130970093};
    public static final int[] styleable66 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843701, 16843702, 2130968704, 2130968705, 2130968706, 2130968787, 2130968907, 2130968908, 2130969328,
            2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336,
            2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344,
            2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352,
            2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360,
            2130969361, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369,
            2130969370, 2130969371, 2130969372, 2130969373, 2130969375, 2130969376, 2130969377, 2130969378,
            2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969386, 2130969391, 2130969487,
            2130969491, 2130969499, 2130969503};
    public static final int[] styleable67 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968998, 2130969003,
            2130969492, 2130969756};
    public static final int[] styleable68 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] styleable69 = {2130969266, 2130969270};
    public static final int[] styleable70 = {16843436, 16843437};
    public static final int[] styleable71 = {2130968671, 2130968672, 2130968673, 2130968674};
    public static final int[] styleable72 = {2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443};
    public static final int[] styleable73 = {16843296, 16843916, 2130969764, 2130969765, 2130969766, 2130969767};
    /**
     * styleable74 has 22 entries. Its positions 1 to 4 hold the same values as positions 0 to 3 of
     * styleable77, so index fields cannot be swapped between the two arrays.
     */
    public static final int[] styleable74 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968678,
            2130968679, 2130968935, 2130969029, 2130969248, 2130969250, 2130969251, 2130969252, 2130969254,
            2130969255, 2130969706, 2130969740, 2130969748, 2130969874, 2130969875, 2130970033};
    public static final int[] styleable75 = {16842766, 2130968792, 2130969729, 2130969770};
    /**
     * styleable76 has ten entries. styleable76Attr9 reads the last one, 2130970115.
     */
    public static final int[] styleable76 = {16843277, 2130968977, 2130968978, 2130968979, 2130968980, 2130969567,
            2130969690, 2130970113, 2130970114, 2130970115};
    /**
     * styleable77 has ten entries, covered by fields 0 to 9. styleable77Attr9 reads 2130969307,
     * which is also styleable99[11].
     */
    public static final int[] styleable77 = {16843191, 16843192, 16843193, 16843194, 2130969282, 2130969294,
            2130969295, 2130969302, 2130969303, 2130969307};
    public static final int[] styleable78 = {16843237, 2130968771, 2130968794, 2130968796, 2130968797, 2130968798,
            2130968799, 2130969706, 2130969740, 2130969748, 2130969806, 2130969874, 2130969875};
    /**
     * styleable79 ends with 2130970075 at position 10, the number that also closes styleable82 and
     * makes up styleable127.
     */
    public static final int[] styleable79 = {16843015, 2130968751, 2130968754, 2130968757, 2130968758, 2130968764,
            2130968786, 2130968801, 2130969049, 2130969056, 2130970075};
    public static final int[] styleable80 = {2130969807, 2130969808};
    public static final int[] styleable81 = {2130968999, 2130969001, 2130969002, 2130969004, 2130969317};
    public static final int[] styleable82 = {2130968764, 2130970075};
    /**
     * styleable83 has exactly two entries, so only indexes 0 and 1 are valid.
     */
    public static final int[] styleable83 = {2130969740, 2130969748};
    public static final int[] styleable84 = {2130969999, 2130970000, 2130970001, 2130970052, 2130970053, 2130970054};
    /**
     * styleable85 and styleable86 have equal lengths and share their last two entries, while their
     * first entries differ: 16843958 here and 16842804 in styleable86.
     */
    public static final int[] styleable85 = {16843958, 16844159, 2130969396};
    public static final int[] styleable86 = {16842804, 16844159, 2130969396};
    public static final int[] styleable87 = {2130968836, 2130969310};
    /**
     * styleable88 has five entries, covered by styleable88Attr0 to styleable88Attr4.
     */
    public static final int[] styleable88 = {2130969416, 2130969418, 2130969561, 2130969883, 2130970019};
    public static final int[] styleable89 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] styleable90 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
            16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968602, 2130968622, 2130968624,
            2130968644, 2130968911, 2130969254, 2130969255, 2130969578, 2130969754, 2130970042};
    public static final int[] styleable91 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
            2130969678, 2130969876};
    public static final int[] styleable92 = {2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969509};
    public static final int[] styleable93 = {2130968647, 2130968650, 2130969009, 2130969550, 2130969552, 2130969635,
            2130969683, 2130969684, 2130969685, 2130970062};
    public static final int[] styleable94 = {2130969597, 2130969600};
    public static final int[] styleable95 = {2130968653, 2130968963, 2130969320, 2130969511, 2130969551, 2130969758};
    public static final int[] styleable96 = {2130968982, 2130969321};
    public static final int[] styleable97 = {2130969927, 2130969928, 2130969929};
    /**
     * styleable98 has five entries. Its last entry, 2130969740, sits at index 4 here but at index
     * 0 in styleable83.
     */
    public static final int[] styleable98 = {16843093, 16843097, 16843173, 2130969420, 2130969740};
    /**
     * styleable99 has 14 entries. For example, styleable99Attr4 reads 2130969286.
     */
    public static final int[] styleable99 = {2130968678, 2130969029, 2130969280, 2130969281, 2130969286, 2130969287,
            2130969291, 2130969292, 2130969293, 2130969305, 2130969306, 2130969307, 2130969315, 2130969493};
    public static final int[] styleable100 = {2130969172, 2130969289, 2130969495, 2130969620, 2130969626};
    public static final int[] styleable101 = {16842931, 16842964, 16842973, 16843039, 2130968726, 2130969001,
            2130969002, 2130969020, 2130969029, 2130969172, 2130969281, 2130969283, 2130969285, 2130969286,
            2130969287, 2130969288, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298,
            2130969299, 2130969300, 2130969304, 2130969307, 2130969308, 2130969493, 2130969740, 2130969748,
            2130969877, 2130969878, 2130969879, 2130969880, 2130970043};
    public static final int[] styleable102 = {2130968833, 2130969925};
    public static final int[] styleable103 = {2130968660, 2130969006, 2130969007, 2130969008, 2130969395, 2130969483,
            2130969490, 2130969556, 2130969565, 2130969602, 2130969707, 2130969787, 2130969788, 2130969789,
            2130969790, 2130969791, 2130970044, 2130970045, 2130970046};
    public static final int[] styleable104 = {16843126, 16843465, 2130969617};
    public static final int[] styleable105 = {2130969803};
    public static final int[] styleable106 = {16842972, 16843551, 2130969362, 2130969551, 2130970094};
    public static final int[] styleable107 = {2130969466};
    public static final int[] styleable108 = {2130969501, 2130970086};
    public static final int[] styleable109 = {2130969619, 2130969625};
    public static final int[] styleable110 = {16842948, 16842987, 16842993, 2130969094, 2130969095, 2130969096,
            2130969097, 2130969098, 2130969322, 2130969705, 2130969776, 2130969793};
    public static final int[] styleable111 = {2130969275};
    public static final int[] styleable112 = {2130968714};
    public static final int[] styleable113 = {16842804, 16843087, 16843088, 2130968983, 2130968986, 2130969029,
            2130969163, 2130969181, 2130969561, 2130969874, 2130969875, 2130970017};
    public static final int[] styleable114 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364,
            2130968648, 2130968649, 2130968662, 2130968838, 2130968901, 2130968985, 2130969168, 2130969172,
            2130969181, 2130969256, 2130969319, 2130969686, 2130969687, 2130969717, 2130969718, 2130969719,
            2130969881, 2130969890, 2130970074, 2130970095};
    /**
     * styleable115 has ten entries with a field for each. The step between positions 4 and 5 is
     * two instead of one.
     */
    public static final int[] styleable115 = {2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968936,
            2130968937, 2130968938, 2130968939, 2130968940};
    public static final int[] styleable116 = {2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923,
            2130968924, 2130969740, 2130969748, 2130969874, 2130969875};
    /**
     * styleable117 has eight entries. Its fields 2 to 6 read 16843840, 2130968678, 2130968709,
     * 2130968929 and 2130969740.
     */
    public static final int[] styleable117 = {16843039, 16843040, 16843840, 2130968678, 2130968709, 2130968929,
            2130969740, 2130969748};
    public static final int[] styleable118 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969170, 2130969171,
            2130969313, 2130969314, 2130969502, 2130969997, 2130969998, 2130970002, 2130970003, 2130970004,
            2130970008, 2130970009, 2130970010, 2130970014, 2130970048, 2130970049, 2130970050, 2130970055};
    public static final int[] styleable119 = {2130969773, 2130969774, 2130969775};
    /**
     * styleable120 has ten entries. Position 8 holds 2130969740 and position 9 holds 2130969748,
     * both reachable through styleable120Attr8 and styleable120Attr9.
     */
    public static final int[] styleable120 = {16843039, 2130968623, 2130968651, 2130968675, 2130968678, 2130968679,
            2130969029, 2130969484, 2130969740, 2130969748};
    public static final int[] styleable121 = {16842930, 16843126, 16843131, 16843362, 2130969673};
    public static final int[] styleable122 = {16842960, 2130968909};
    /**
     * This array has the same contents as styleable8 but is a separate object and has no index
     * fields of its own.
     */
    public static final int[] styleable123 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] styleable124 = {16843161};
    public static final int[] styleable125 = {2130968987};
    public static final int[] styleable126 = {16843044, 16843045, 16843074, 2130969759, 2130969786, 2130969891,
            2130969892, 2130969894, 2130970005, 2130970006, 2130970007, 2130970047, 2130970057, 2130970058};
    /**
     * A single-entry array whose value is also the last entry of styleable79 and styleable82.
     */
    public static final int[] styleable127 = {2130970075};
    /**
     * styleable128 has three entries, read by styleable128Attr0 to styleable128Attr2.
     */
    public static final int[] styleable128 = {16842754, 16842994, 16843087};
    /**
     * styleable129 has 27 entries. Positions 22 to 26 read 2130969918, 2130969919, 2130969921,
     * 2130969922 and 2130969923, skipping some numbers.
     */
    public static final int[] styleable129 = {2130969895, 2130969896, 2130969897, 2130969898, 2130969899, 2130969900,
            2130969901, 2130969902, 2130969903, 2130969904, 2130969905, 2130969906, 2130969907, 2130969908,
            2130969909, 2130969910, 2130969911, 2130969912, 2130969913, 2130969914, 2130969915, 2130969916,
            2130969918, 2130969919, 2130969921, 2130969922, 2130969923};
    /**
     * styleable130 has 16 entries. The gaps in its index fields, at positions 11, 13 and 15, leave
     * those positions reachable only through a literal index.
     */
    public static final int[] styleable130 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
            16843106, 16843107, 16843108, 16843692, 16844165, 2130969150, 2130969160, 2130969930, 2130969985};
    public static final int[] styleable131 = {2130969980};
    /**
     * styleable132 has 72 entries, the most of any array with index fields. styleable132Attr71
     * reads the last entry, 2130969889.
     */
    public static final int[] styleable132 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098,
            2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739,
            2130968740, 2130968741, 2130968742, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945,
            2130968946, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042,
            2130969043, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969057,
            2130969058, 2130969065, 2130969175, 2130969176, 2130969177, 2130969178, 2130969184, 2130969185,
            2130969186, 2130969187, 2130969630, 2130969631, 2130969632, 2130969633, 2130969634, 2130969661,
            2130969662, 2130969663, 2130969675, 2130969676, 2130969677, 2130969740, 2130969748, 2130969796,
            2130969797, 2130969798, 2130969799, 2130969800, 2130969801, 2130969802, 2130969887, 2130969888,
            2130969889};
    /**
     * styleable133 has three entries. Its first, 16842804, is also the first entry of
     * styleable135.
     */
    public static final int[] styleable133 = {16842804, 2130969044, 2130969045};
    public static final int[] styleable134 = {16842927, 16843072, 2130968753, 2130968847, 2130968848, 2130968912,
            2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130969415, 2130969417, 2130969485,
            2130969493, 2130969559, 2130969560, 2130969673, 2130969882, 2130969884, 2130969885, 2130970018,
            2130970022, 2130970023, 2130970024, 2130970025, 2130970026, 2130970027, 2130970029, 2130970030};
    public static final int[] styleable135 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087,
            2130968678};
    public static final int[] styleable136 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130970060};
    public static final int[] styleable137 = {16842960, 2130968668, 2130968905, 2130968906, 2130969024, 2130969321,
            2130969548, 2130969635, 2130969794, 2130970061, 2130970063};
    public static final int[] styleable138 = {2130968909, 2130969699, 2130969700, 2130969701, 2130969702};
    public static final int[] styleable139 = {16842752, 16842970, 2130969621, 2130969624, 2130969995};
    public static final int[] styleable140 = {16842964, 2130968678, 2130968679};
    public static final int[] styleable141 = {16842948};
    /**
     * styleable142 has three entries and no index fields. It ends the class, and no other
     * declaration follows it.
     */
    public static final int[] styleable142 = {16842960, 16842994, 16842995};
}
