/*
 * Generates one world's 50 by 50 tile map and its object list from a fixed 2500-entry
 * pseudo-random table, so the same starting offset (the randomed argument) always yields the same
 * layout. Each generator method (createmap, createcitymap, createdungeon, createAllEnemys) first
 * sets the table position, then drives helpers such as createstandardfield, buildhouse and
 * drawdungeon, all of which write tiles through writemap. checkkarte is a scratch grid shared by
 * createmap and createdungeon, and each clears it before use. Objects go into kartenobject rows,
 * gated by 2-bit saved states in enemylist keyed by worldmap and row. createAllEnemys searches for
 * tiles 10 to 19, so terrain must be drawn first.
 */
import java.util.Random;

public class Mystic3Create {

  /**
   * Tile map indexed [x][y]; codes written in this class stay below 100, so the signed byte holds
   * them, including the +50 markers createAllEnemys adds temporarily.
   */
  public byte[][] karte;
  /**
   * Scratch grid: createmap uses indices 0 to 4 as a 5 by 5 field plan where 1 marks a path cell;
   * createdungeon stores one room per cell with exits as decimal digits (1 right, 10 left, 100 up,
   * 1000 down).
   */
  private int[][] checkkarte;
  /**
   * One row per object, and the row number is also its mob index in enemylist: [0] x, [1] y, [2]
   * object code; the other columns depend on the code, as set by the create methods.
   */
  public byte[][] kartenobject;
  /**
   * Per-type rows indexed by the art argument of createEnemy; only column 0 is read here, as the
   * base that is scaled by level and schwierigkeit.
   */
  public int[][] enemy;

  private final Random random;
  /**
   * Next free kartenobject row; it must stay below 50, the number of rows.
   */
  public int objectzaehler;
  public int city_has_treasure;
  public int startlevel;

  public int anzahl_dungeons;
  public int anzahl_caves;
  public int cave1_locked;
  public int cave1_has_key;
  public int cave2_locked;
  public int cave2_has_key;
  public int cave3_locked;
  public int cave3_has_key;
  public int cave_has_item;
  public int city_has_cave_key;
  public int city_has_dungeon_key;
  public int dungeon1_locked;
  public int dungeon1_has_key;
  public int dungeon2_locked;
  public int dungeon1_has_item;
  public int dungeon2_has_item;
  public int schwierigkeit;
  /**
   * Fixed table filled by createRandomF; randomFCounter is its read position, set by randomizeF
   * and advanced by zufallF.
   */
  public int[] randomF;
  public int randomFCounter;
  /**
   * Packed 2-bit state per world and object, read and written only through getEnemy and setEnemy;
   * at 17 bytes per world, world numbers up to 87 fit in 1500 bytes.
   */
  public byte[] enemylist;
  /**
   * Besides selecting the enemylist slot, this picks the edge layout in createmap, and values
   * above 69 make writemap store tile 3 as 2.
   */
  public byte worldmap;
  public int debug;

  /**
   * When 1, createEnemy may also revive art 8 objects on the respawn worlds.
   */
  public int daemon_respawn = 1;

  /**
   * The random table is built before anything can read it; enemy rows are set for arts 1 to 9 and
   * 15 to 18, and all other rows stay zero.
   */
  Mystic3Create(int level_init, byte world) {
    worldmap = world;

    schwierigkeit = level_init;
    random = new Random();
    randomF = new int[2500];
    createRandomF();
    enemylist = new byte[1500];
    karte = new byte[50][50];
    checkkarte = new int[10][10];
    kartenobject = new byte[50][7];
    enemy = new int[30][9];
    objectzaehler = 0;
    enemy[1][0] = 10;
    enemy[1][1] = 1;
    enemy[1][2] = 3;
    enemy[1][3] = 1;
    enemy[1][4] = 20;
    enemy[1][5] = 10;
    enemy[1][6] = 3;
    enemy[1][7] = 2;
    enemy[1][8] = 5;
    enemy[2][0] = 15;
    enemy[2][1] = 3;
    enemy[2][2] = 5;
    enemy[2][3] = 0;
    enemy[2][4] = 35;
    enemy[2][5] = 20;
    enemy[2][6] = 5;
    enemy[2][7] = 4;
    enemy[2][8] = 8;
    enemy[3][0] = 20;
    enemy[3][1] = 6;
    enemy[3][2] = 9;
    enemy[3][3] = 2;
    enemy[3][4] = 50;
    enemy[3][5] = 30;
    enemy[3][6] = 8;
    enemy[3][7] = 6;
    enemy[3][8] = 12;
    enemy[4][0] = 40;
    enemy[4][1] = 7;
    enemy[4][2] = 14;
    enemy[4][3] = 5;
    enemy[4][4] = 65;
    enemy[4][5] = 45;
    enemy[4][6] = 12;
    enemy[4][7] = 12;
    enemy[4][8] = 25;
    enemy[5][0] = 55;
    enemy[5][1] = 10;
    enemy[5][2] = 15;
    enemy[5][3] = 6;
    enemy[5][4] = 90;
    enemy[5][5] = 60;
    enemy[5][6] = 16;
    enemy[5][7] = 20;
    enemy[5][8] = 32;
    enemy[6][0] = 65;
    enemy[6][1] = 15;
    enemy[6][2] = 20;
    enemy[6][3] = 6;
    enemy[6][4] = 125;
    enemy[6][5] = 90;
    enemy[6][6] = 20;
    enemy[6][7] = 22;
    enemy[6][8] = 40;
    enemy[7][0] = 75;
    enemy[7][1] = 20;
    enemy[7][2] = 30;
    enemy[7][3] = 15;
    enemy[7][4] = 160;
    enemy[7][5] = 130;
    enemy[7][6] = 26;
    enemy[7][7] = 30;
    enemy[7][8] = 60;
    enemy[8][0] = 100;
    enemy[8][1] = 30;
    enemy[8][2] = 40;
    enemy[8][3] = 18;
    enemy[8][4] = 200;
    enemy[8][5] = 160;
    enemy[8][6] = 30;
    enemy[8][7] = 40;
    enemy[8][8] = 75;
    enemy[9][0] = 100;
    enemy[9][1] = 40;
    enemy[9][2] = 50;
    enemy[9][3] = 45;
    enemy[9][4] = 260;
    enemy[9][5] = 50;
    enemy[9][6] = 35;
    enemy[9][7] = 70;
    enemy[9][8] = 100;

    enemy[15][0] = 5;
    enemy[15][1] = 10;
    enemy[15][2] = 15;
    enemy[15][3] = 0;
    enemy[15][4] = 150;
    enemy[15][5] = 1;
    enemy[15][6] = 0;
    enemy[15][7] = 1;
    enemy[15][8] = 2;
    enemy[16][0] = 5;
    enemy[16][1] = 15;
    enemy[16][2] = 25;
    enemy[16][3] = 0;
    enemy[16][4] = 175;
    enemy[16][5] = 1;
    enemy[16][6] = 0;
    enemy[16][7] = 1;
    enemy[16][8] = 2;
    enemy[17][0] = 5;
    enemy[17][1] = 20;
    enemy[17][2] = 35;
    enemy[17][3] = 0;
    enemy[17][4] = 250;
    enemy[17][5] = 1;
    enemy[17][6] = 0;
    enemy[17][7] = 1;
    enemy[17][8] = 2;
    enemy[18][0] = 5;
    enemy[18][1] = 25;
    enemy[18][2] = 45;
    enemy[18][3] = 0;
    enemy[18][4] = 400;
    enemy[18][5] = 1;
    enemy[18][6] = 0;
    enemy[18][7] = 1;
    enemy[18][8] = 2;
  }

  /**
   * Uses java.util.Random rather than the fixed table, so results differ from run to run; zahl of
   * 0 or less returns 0.
   */
  private int zufall(int zahl) {
    int x;
    x = random.nextInt();
    if (x < 0) {
      x = x * -1;
    }
    if (zahl > 0) {
      x = x % zahl;
    } else {
      x = 0;
    }
    return x;
  }

  /**
   * Every table entry is positive, so the result is 0 to zahl-1 for positive zahl and 0 otherwise.
   * Each call consumes one entry, even when zahl is 0, and wraps after 2500, so the order of calls
   * decides which value each caller receives.
   */
  public int zufallF(int zahl) {
    int x;
    x = randomF[randomFCounter];
    if (zahl > 0) {
      x = x % zahl;
    } else {
      x = 0;
    }
    randomFCounter++;
    if (randomFCounter >= 2500) {
      randomFCounter = 0;
    }
    return x;
  }

  /**
   * No range check: zahl must be 0 to 2499, or the next zufallF reads outside randomF.
   */
  public void randomizeF(int zahl) {
    randomFCounter = zahl;
  }

  /**
   * Marks every slot -1; three passes then place successive seed values on free slots, jumping 1
   * to 4 positions after each placement, and a fourth pass steps by one to fill whatever is still
   * -1. The seed stays below 31538, so seed*37 fits in an int and every entry is positive.
   */
  private void createRandomF() {
    int x, y;
    x = 0;
    y = 0;
    int seed = 739;
    for (x = 0; x < 2500; x++) {
      randomF[x] = -1;
    }
    for (y = 0; y < 4; y++) {
      x = 0;
      while (x < 2500) {
        if (randomF[x] == -1) {
          randomF[x] = seed;
          seed = (seed * 37) % 31527 + 11;
          if (y < 3) {
            x = x + (seed % 4) + 1;
          }
          if (y == 3) {
            x++;
          }

        } else {
          x++;
        }
      }
    }
  }

  // Each byte packs the 2-bit status of three objects; 17 bytes per world.
  public byte getEnemy(byte world, byte mob) {
    byte status = 0;
    // Example: world 2, mob 7 gives byte 34 + 2 = 36, and 7 % 3 = 1 selects bits 2 and 3.
    int accessbyte = world * 17 + mob / 3;

    if (mob % 3 == 0) {
      status = (byte) (enemylist[accessbyte] & 3);
    }
    if (mob % 3 == 1) {
      status = (byte) ((enemylist[accessbyte] & 12) / 4);
    }
    if (mob % 3 == 2) {
      status = (byte) ((enemylist[accessbyte] & 48) / 16);
    }
    return status;
  }

  public void setEnemy(byte world, byte mob, byte status) {
    int accessbyte = world * 17 + mob / 3;

    if (mob % 3 == 0) {
      // Masks 60, 51 and 15 each clear the target pair among the low six bits (and the top two
      // bits); status must be 0 to 3, or it spills into the neighbouring pair.
      enemylist[accessbyte] = (byte) (enemylist[accessbyte] & 60);
      enemylist[accessbyte] = (byte) (enemylist[accessbyte] | status);
    }
    if (mob % 3 == 1) {
      enemylist[accessbyte] = (byte) (enemylist[accessbyte] & 51);
      enemylist[accessbyte] = (byte) (enemylist[accessbyte] | status * 4);
    }
    if (mob % 3 == 2) {
      enemylist[accessbyte] = (byte) (enemylist[accessbyte] & 15);
      enemylist[accessbyte] = (byte) (enemylist[accessbyte] | status * 16);
    }
  }

  public void writemap(int x, int y, int wert) {
    // Value is narrowed to byte; on worlds above 69 a request for tile 3 is stored as 2, so every
    // wall drawn by the other methods follows that swap.
    karte[x][y] = (byte) wert;
    if (worldmap > 69) {
      if (wert == 3) {
        karte[x][y] = 2;
      }
    }
  }

  public int readmap(int x, int y) {
    return karte[x][y];
  }

  /**
   * Optional wall: a rectangle of tile 3 on the outer rows and columns, where inside tiles 20 to
   * 24 become 10; then houses 8 by 7 houses are placed by retry.
   */
  public void createcitymap(int randomed, int startx, int starty, int endx, int endy,
      int houses, int walls, int ruins) {
    int x, y, e;
    randomizeF(randomed);

    if (walls == 1) {
      for (y = starty; y <= endy; y++) {
        writemap(startx, y, 3);
        for (x = startx; x <= endx; x++) {
          if (y == starty || y == endy) {
            writemap(x, y, 3);
          }
          if (readmap(x, y) > 19 && readmap(x, y) < 25) {
            writemap(x, y, 10);
          }
        }
        writemap(endx, y, 3);
      }
      // Opens a three-tile gate in the top and bottom walls around the centre column; example
      // startx 10, endx 30 gives columns 19, 20 and 21.
      writemap((startx + endx) / 2 + 1, starty, 10);
      writemap((startx + endx) / 2 + 1, endy, 10);

      writemap((startx + endx) / 2, starty, 10);
      writemap((startx + endx) / 2, endy, 10);

      writemap((startx + endx) / 2 - 1, starty, 10);
      writemap((startx + endx) / 2 - 1, endy, 10);
    }

    for (e = 1; e <= houses; e++) {
      // Origin keeps the house two tiles inside endx and endy: x runs to endx-9, so x+7 reaches at
      // most endx-2. A span of zero or less makes zufallF return 0, which puts the house at startx
      // or starty.
      x = zufallF(endx - startx - 8) + startx;
      y = zufallF(endy - starty - 7) + starty;
      // Only the four corners are tested; each must be at least 5 and not 15, the house floor, so
      // a corner landing inside an earlier house is rejected.
      if (readmap(x, y) >= 5 && readmap(x, y) != 15
          && readmap(x + 7, y + 6) >= 5 && readmap(x + 7, y + 6) != 15
          && readmap(x + 7, y) >= 5 && readmap(x + 7, y) != 15
          && readmap(x, y + 6) >= 5 && readmap(x, y + 6) != 15) {
        buildhouse(x, y, x + 7, y + 6, ruins);
      } else {
        // A rejected spot is not counted, so the loop ends only after houses spots have passed the
        // test.
        e--;
      }
    }

  }

  /**
   * Border cells get 3, or 20 when ruins is nonzero and the roll is 3 or 4; interior cells are
   * always 15. zufallF(5) is drawn for every cell, so the table position does not depend on ruins.
   */
  public void buildhouse(int x1, int y1, int x2, int y2, int ruins) {
    int x, y, e;
    for (x = x1; x <= x2; x++) {
      for (y = y1; y <= y2; y++) {
        e = zufallF(5);
        if (x == x1 || x == x2 || y == y1 || y == y2) {
          if (e >= 3 && ruins != 0) {
            writemap(x, y, 20);
          } else {
            writemap(x, y, 3);
          }
        } else {
          if (e >= 3 && ruins != 0) {
            writemap(x, y, 15);
          } else {
            writemap(x, y, 15);
          }
        }

      }
    }
    // Door: the bottom-wall cell at the horizontal midpoint becomes floor; example x1 10, x2 17
    // gives x 13.
    writemap((x2 - x1) / 2 + x1, y2, 15);

  }

  /**
   * Splits the map into a 5 by 5 grid of 10 by 10 fields, marks path cells with two short walks
   * plus one forced cell per edge, fills each field through createstandardfield, then rewrites the
   * outer edges according to worldmap.
   */
  public void createmap(int randomed) {
    int x, y, i, e, ist_wald, oben, unten, links, rechts;
    ist_wald = 0;
    // Each value is 1 to 3 and depends only on (worldmap-1)%16, so the forced edge cell is never a
    // grid corner. Example worldmap 1: (0+1-4+50)*17 = 799, 799 % 3 = 1, so oben is 2.
    oben = (((worldmap - 1) % 16 + 1 - 4) + 50) * 17 % 3 + 1;
    unten = (((worldmap - 1) % 16 + 1 + 4) + 50) * 17 % 3 + 1;
    links = (((worldmap - 1) % 16 + 1 - 1) + 50) * 17 % 3 + 1;
    rechts = (((worldmap - 1) % 16 + 1 + 1) + 50) * 17 % 3 + 1;
    randomizeF(randomed);

    // Offsets above 1500 switch the e == 4 recipe to the variant with the larger wald range.
    if (randomed > 1500) {
      ist_wald = 1;
    }

    for (x = 0; x < 10; x++) {
      for (y = 0; y < 10; y++) {
        checkkarte[x][y] = 0;
      }
    }

    x = 3;
    y = 2;
    // A step toward a cell already marked is skipped, not retried, so each walk marks at most five
    // cells; the start cells themselves are not marked.
    for (e = 0; e < 5; e++) {
      i = zufallF(3);
      if (i == 0 && x > 0 && checkkarte[x - 1][y] == 0) {
        x--;
        checkkarte[x][y] = 1;
      }
      if (i == 1 && x < 4 && checkkarte[x + 1][y] == 0) {
        x++;
        checkkarte[x][y] = 1;
      }
      if (i == 2 && y > 0 && checkkarte[x][y - 1] == 0) {
        y--;
        checkkarte[x][y] = 1;
      }
      if (i == 3 && y < 4 && checkkarte[x][y + 1] == 0) {
        y++;
        checkkarte[x][y] = 1;
      }
    }

    x = 2;
    y = 3;
    for (e = 0; e < 5; e++) {
      i = zufallF(4);
      if (i == 0 && x > 0 && checkkarte[x - 1][y] == 0) {
        x--;
        checkkarte[x][y] = 1;
      }
      if (i == 1 && x < 4 && checkkarte[x + 1][y] == 0) {
        x++;
        checkkarte[x][y] = 1;
      }
      if (i == 2 && y > 0 && checkkarte[x][y - 1] == 0) {
        y--;
        checkkarte[x][y] = 1;
      }
      if (i == 3 && y < 4 && checkkarte[x][y + 1] == 0) {
        y++;
        checkkarte[x][y] = 1;
      }

    }
    // Forces one path cell on each edge of the grid, at the positions computed above.
    checkkarte[oben][0] = 1;
    checkkarte[unten][4] = 1;
    checkkarte[0][links] = 1;
    checkkarte[4][rechts] = 1;

    // Free cells choose among six recipes, e 2 and 3 sharing one; path cells choose among three
    // with abstand 1, which keeps lakes, rocks and woods one tile further from the field border.
    for (x = 0; x < 5; x++) {
      for (y = 0; y < 5; y++) {
        if (checkkarte[x][y] == 0) {
          e = zufallF(6);
          if (e == 0) {
            createstandardfield(x, y, 0, 4, 10, 0, 2, 0, 4);
          }
          if (e == 1) {
            createstandardfield(x, y, 0, 0, 2, 3, 7, 0, 4);
          }
          if (e == 2 | e == 3) {
            createstandardfield(x, y, 0, 6, 15, 0, 2, 1, 6);
          }
          if (e == 4) {
            if (ist_wald == 0) {
              createstandardfield(x, y, 0, 1, 3, 8, 12, 2, 5);
            }
            if (ist_wald == 1) {
              createstandardfield(x, y, 0, 1, 3, 0, 2, 10, 18);
            }
          }
          if (e == 5) {
            createstandardfield(x, y, 1, 0, 6, 0, 2, 4, 12);
          }
        }
        if (checkkarte[x][y] == 1) {
          e = zufallF(4);
          if (e == 0 || e == 1) {
            createstandardfield(x, y, 1, 3, 7, 0, 2, 0, 3);
          }
          if (e == 2) {
            createstandardfield(x, y, 1, 0, 3, 3, 7, 0, 4);
          }
          if (e == 3) {
            createstandardfield(x, y, 1, 6, 12, 0, 2, 0, 3);
          }
        }
      }
    }

    // For each index, every edge is rewritten: on the listed worlds it becomes tile 5 with a 1 in
    // 2 chance of a second row; otherwise it gets its own code (46 top, 47 bottom, 48 left, 49
    // right) unless the tile is 1. zufallF is drawn only on the listed branch, so worldmap shifts
    // what later draws see.
    for (x = 0; x <= 49; x++) {
      if ((worldmap >= 1 && worldmap <= 4) || worldmap == 5 || worldmap == 21
          || (worldmap >= 17 && worldmap <= 20) || worldmap == 13
          || worldmap == 29 || worldmap == 12 || worldmap == 28 || worldmap == 72) {
        writemap(x, 0, 5);
        if (zufallF(2) == 0) {
          writemap(x, 1, 5);
        }
      } else {
        if (readmap(x, 0) != 1) {
          writemap(x, 0, 46);
        }
      }
      if ((worldmap >= 13 && worldmap <= 16) || (worldmap >= 29 && worldmap <= 32)
          || worldmap == 1 || worldmap == 17 || worldmap == 8
          || worldmap == 24 || worldmap == 9 || worldmap == 25 || worldmap == 70) {
        writemap(x, 49, 5);
        if (zufallF(2) == 0) {
          writemap(x, 48, 5);
        }
      } else {
        if (readmap(x, 49) != 1) {
          writemap(x, 49, 47);
        }
      }

      if ((worldmap == 1 || worldmap == 5 || worldmap == 9 || worldmap == 13
          || worldmap == 14 || worldmap == 17 || worldmap == 21
          || worldmap == 25 || worldmap == 29 || worldmap == 30
          || worldmap == 4 || worldmap == 20 || worldmap == 8
          || worldmap == 24) || worldmap > 69) {
        writemap(0, x, 5);
        if (zufallF(2) == 0) {
          writemap(1, x, 5);
        }
      } else {
        if (readmap(0, x) != 1) {
          writemap(0, x, 48);
        }
      }

      if (worldmap == 4 || worldmap == 8 || worldmap == 12 || worldmap == 16
          || worldmap == 20 || worldmap == 24 || worldmap == 28
          || worldmap == 32 || worldmap == 3 || worldmap == 19
          || worldmap == 7 || worldmap == 23 || worldmap == 13
          || worldmap == 29 || worldmap > 69) {
        writemap(49, x, 5);
        if (zufallF(2) == 0) {
          writemap(48, x, 5);
        }
      } else {
        if (readmap(49, x) != 1) {
          writemap(49, x, 49);
        }
      }

    }

  }

  /**
   * Draws one field at grid cell (xgo, ygo): base ground, then lake, rock and wood stamps in that
   * order, so later stamps overwrite earlier ones. Each count is min + zufallF(max-min), giving
   * min to max-1; example seemin 6, seemax 15 gives 6 to 14 lakes.
   */
  public void createstandardfield(int xgo, int ygo, int abstand, int seemin,
      int seemax, int felsmin, int felsmax, int waldmin, int waldmax) {
    int x, y, e, anzahl, y2, x2, randlinks, randrechts, randoben, randunten;
    y2 = ygo;
    x2 = xgo;
    xgo = xgo * 10;
    ygo = ygo * 10;
    randlinks = 0;
    randrechts = 0;
    randunten = 0;
    randoben = 0;
    // Fields on a grid edge get a 2-tile margin on that side, keeping stamps off the map border.
    if (xgo == 0) {
      randlinks = 2;
    }
    if (x2 == 4) {
      randrechts = 2;
    }
    if (ygo == 0) {
      randoben = 2;
    }
    if (y2 == 4) {
      randunten = 2;
    }

    for (x = 0; x < 10; x++) {
      for (y = 0; y < 10; y++) {
        // Rolls of 3 and 4 fold to 0, so tile 10 appears with chance 3/5 and tiles 11 and 12 with
        // 1/5 each.
        e = zufallF(5);
        if (e > 2) {
          e = 0;
        }
        writemap(x + xgo, y + ygo, e + 10);
      }
    }

    anzahl = zufallF(seemax - seemin);
    anzahl = anzahl + seemin;
    if (anzahl > 0) {
      for (e = 0; e < anzahl; e++) {
        // The range keeps the 4 by 3 lake inside the field: with no margins x is 0 to 5, so x+3
        // reaches at most 8; with abstand 1 and both edge margins the call is zufallF(0), so x is
        // always 3.
        x = zufallF(6 - randlinks - (abstand * 2) - randrechts);
        x = x + abstand + randlinks;
        y = zufallF(7 - randoben - (abstand * 2) - randunten);
        y = y + abstand + randoben;

        writemap(x + xgo + 1, y + ygo, 5);
        writemap(x + xgo + 2, y + ygo, 5);
        writemap(x + xgo, y + ygo + 1, 5);
        writemap(x + xgo + 1, y + ygo + 1, 5);
        writemap(x + xgo + 2, y + ygo + 1, 5);
        writemap(x + xgo + 3, y + ygo + 1, 5);
        writemap(x + xgo + 1, y + ygo + 2, 5);
        writemap(x + xgo + 2, y + ygo + 2, 5);
      }
    }

    anzahl = zufallF(felsmax - felsmin);
    anzahl = anzahl + felsmin;
    if (anzahl > 0) {
      for (e = 0; e < anzahl; e++) {
        // Rocks and woods use a plus-shaped stamp 3 wide, so x and y may reach 6 and the stamp
        // still ends at 8.
        x = zufallF(7 - randlinks - (abstand * 2) - randrechts);
        x = x + abstand + randlinks;
        y = zufallF(7 - randoben - (abstand * 2) - randunten);
        y = y + abstand + randoben;

        writemap(x + xgo + 1, y + ygo, 20);
        writemap(x + xgo, y + ygo + 1, 20);
        writemap(x + xgo + 1, y + ygo + 1, 20);
        writemap(x + xgo + 2, y + ygo + 1, 20);
        writemap(x + xgo + 1, y + ygo + 2, 20);
      }
    }

    anzahl = zufallF(waldmax - waldmin);
    anzahl = anzahl + waldmin;
    if (anzahl > 0) {
      for (e = 0; e < anzahl; e++) {
        x = zufallF(7 - randlinks - (abstand * 2) - randrechts);
        x = x + abstand + randlinks;
        y = zufallF(7 - randoben - (abstand * 2) - randunten);
        y = y + abstand + randoben;

        writemap(x + xgo + 1, y + ygo, 25);
        writemap(x + xgo, y + ygo + 1, 25);
        writemap(x + xgo + 1, y + ygo + 1, 25);
        writemap(x + xgo + 2, y + ygo + 1, 25);
        writemap(x + xgo + 1, y + ygo + 2, 25);

      }

    }

  }

  /**
   * Builds widthx by heighty rooms of 5 by 5 tiles from startx, starty: a guaranteed corridor from
   * the end room to the start room, then side branches, then drawdungeon for each room. widthx and
   * heighty must be at most 10, since rooms live in checkkarte.
   */
  public void createdungeon(int randomed, int startx, int starty, int widthx,
      int heighty, int ebene, int anfangx, int anfangy, int endex, int endey, int typ) {
    int x, y, i, e, endgegnerx, endgegnery, foundfield, xcount, ycount, lastmove,
        cancelattemp;
    endgegnerx = 0;
    endgegnery = 0;
    foundfield = 0;
    lastmove = 99;
    cancelattemp = 0;

    randomizeF(randomed);
    // Deeper levels start from a map filled with tile 4, so tiles drawdungeon leaves untouched
    // stay 4.
    if (ebene > 0) {
      for (x = 0; x < 50; x++) {
        for (y = 0; y < 50; y++) {
          writemap(x, y, 4);
        }
      }
    } else {
      for (x = 0; x < widthx * 5; x++) {
        for (y = 0; y < heighty * 5; y++) {

        }
      }
    }

    for (x = 0; x < 10; x++) {
      for (y = 0; y < 10; y++) {
        checkkarte[x][y] = 0;
      }
    }

    endgegnerx = endex;
    endgegnery = endey;
    xcount = endgegnerx;
    ycount = endgegnery;
    // Each step only moves toward the start on an axis that still differs, so no cell is
    // revisited; that is why the next cell can be assigned its opening digit instead of adding it.
    // Draws pointing away just consume a table entry.
    while (xcount != anfangx || ycount != anfangy) {
      i = zufallF(4);
      if (i == 0 && xcount > anfangx) {
        checkkarte[xcount][ycount] = checkkarte[xcount][ycount] + 10;
        checkkarte[xcount - 1][ycount] = 1;
        xcount--;
      }

      if (i == 1 && ycount < anfangy) {
        checkkarte[xcount][ycount] = checkkarte[xcount][ycount] + 1000;
        checkkarte[xcount][ycount + 1] = 100;
        ycount++;
      }

      if (i == 2 && xcount < anfangx) {
        checkkarte[xcount][ycount] = checkkarte[xcount][ycount] + 1;
        checkkarte[xcount + 1][ycount] = 10;
        xcount++;
      }

      if (i == 3 && ycount > anfangy) {
        checkkarte[xcount][ycount] = checkkarte[xcount][ycount] + 100;
        checkkarte[xcount][ycount - 1] = 1000;
        ycount--;
      }
    }

    // Branch count is 2 + widthx*heighty/5, plus 5 when typ is odd; example 5 by 5 rooms with typ
    // 1 gives 2 + 5 + 5 = 12.
    for (e = 1; e <= (2 + (widthx * heighty / 5) + (typ % 2) * 5); e++) {
      x = zufallF(widthx);
      y = zufallF(heighty);
      cancelattemp = 20;

      // Up to 20 redraws look for a room already connected; if all fail, cancelattemp is 0 and
      // this branch is skipped.
      while (checkkarte[x][y] == 0 && cancelattemp > 0) {
        x = zufallF(widthx);
        y = zufallF(heighty);
        cancelattemp--;
      }
      foundfield = 0;
      lastmove = 99;

      i = 99;
      // Later checks override earlier ones, so the first direction prefers an empty neighbour
      // above, then below, then left, then right; with none empty, the branch is dropped.
      if (x < widthx - 1 && checkkarte[x + 1][y] == 0) {
        i = 1;
      }
      if (x > 0 && checkkarte[x - 1][y] == 0) {
        i = 0;
      }
      if (y < heighty - 1 && checkkarte[x][y + 1] == 0) {
        i = 2;
      }
      if (y > 0 && checkkarte[x][y - 1] == 0) {
        i = 3;
      }

      if (i == 99) {
        cancelattemp = 0;
      }
      // Carves until it enters a room that already had openings, adding matching digits on both
      // sides; lastmove forbids stepping straight back, and a blocked draw just draws again.
      while (foundfield == 0 && cancelattemp > 0) {
        if (i == 0 && x > 0 && lastmove != 1) {
          checkkarte[x][y] = checkkarte[x][y] + 10;
          foundfield = checkkarte[x - 1][y];
          checkkarte[x - 1][y] = checkkarte[x - 1][y] + 1;
          x = x - 1;
          lastmove = 10;
        }
        if (i == 1 && x < widthx - 1 && lastmove != 10) {
          checkkarte[x][y] = checkkarte[x][y] + 1;
          foundfield = checkkarte[x + 1][y];
          checkkarte[x + 1][y] = checkkarte[x + 1][y] + 10;
          x = x + 1;
          lastmove = 1;
        }
        if (i == 2 && y < heighty - 1 && lastmove != 100) {
          checkkarte[x][y] = checkkarte[x][y] + 1000;
          foundfield = checkkarte[x][y + 1];
          checkkarte[x][y + 1] = checkkarte[x][y + 1] + 100;
          y = y + 1;
          lastmove = 1000;
        }
        if (i == 3 && y > 0 && lastmove != 1000) {
          checkkarte[x][y] = checkkarte[x][y] + 100;
          foundfield = checkkarte[x][y - 1];
          checkkarte[x][y - 1] = checkkarte[x][y - 1] + 1000;
          y = y - 1;
          lastmove = 100;
        }
        i = zufallF(4);
      }
    }

    // Rooms get style typ/2, while typ%2 only added the extra branches.
    for (y = 0; y < heighty; y++) {
      for (x = 0; x < widthx; x++) {
        drawdungeon(x * 5 + startx, y * 5 + starty, checkkarte[x][y], (typ / 2));
      }
    }

    // On the top level a 3 by 3 patch of tile 11 starts at the start room's bottom wall row and
    // extends two rows below it.
    if (ebene == 0) {
      for (y = 0; y < 3; y++) {
        for (x = 1; x < 4; x++) {
          writemap(x + startx + anfangx * 5, y + starty + anfangy * 5 + 4, 11);
        }
      }
    }

  }

  /**
   * was is a room code from createdungeon; its digits are peeled off from 1000 down to 1 into four
   * exit flags, and a code of 0 draws nothing.
   */
  void drawdungeon(int xoffset, int yoffset, int was, int typ) {
    int x, y, i, wegunten, wegoben, wegrechts, weglinks, wege, boden_face;
    wegunten = 0;
    wegoben = 0;
    wegrechts = 0;
    weglinks = 0;
    wege = 0;
    boden_face = 10;
    i = 0;
    if (was > 0) {
      if (was >= 1000) {
        wegunten = 1;
        was = was - 1000;
        wege++;
      }
      if (was >= 100) {
        wegoben = 1;
        was = was - 100;
        wege++;
      }
      if (was >= 10) {
        weglinks = 1;
        was = was - 10;
        wege++;
      }
      if (was >= 1) {
        wegrechts = 1;
        was = was - 1;
        wege++;
      }
      was = 9999;

      // Style 0 draws the ragged layout, style 2 the walled one, style 1 picks either; a room with
      // all four exits is filled completely instead.
      if (typ == 0) {
        i = 2;
      }
      if (typ == 1) {
        i = zufallF(2) + 1;
      }
      if (typ == 2) {
        i = 1;
      }

      if (wege == 4) {
        i = 3;
      }

      if (i == 1 || i == 2) {
        for (x = 0; x < 5; x++) {
          for (y = 0; y < 5; y++) {
            // Floor is 13 or 14 with chance 1/5 each, otherwise 10; it is redrawn per cell, so the
            // exits below reuse the last value drawn.
            boden_face = 13 + zufallF(5);
            if (boden_face > 14) {
              boden_face = 10;
            }
            if (i == 1) {
              if (x > 0 && x < 4 && y > 0 && y < 4) {
                writemap(xoffset + x, yoffset + y, boden_face);
              } else {
                writemap(xoffset + x, yoffset + y, 3);
              }
            }
            if (i == 2) {
              // Ragged layout: each corner becomes floor with chance 1/3 (only a roll of 2
              // passes), other cells with chance 14/15; skipped cells keep their previous tile.
              if ((x == 0 && y == 0) || (x == 0 && y == 4)) {
                if (zufallF(3) > 1) {
                  writemap(xoffset + x, yoffset + y, boden_face);
                }
              } else if ((x == 4 && y == 0) || (x == 4 && y == 4)) {
                if (zufallF(3) > 1) {
                  writemap(xoffset + x, yoffset + y, boden_face);
                }
              } else if (zufallF(15) > 0) {
                writemap(xoffset + x, yoffset + y, boden_face);
              }
            }
          }
        }
        // Each flagged side gets its middle three tiles opened, cutting through the wall the
        // walled layout drew.
        if (wegunten == 1) {
          writemap(xoffset + 1, yoffset + 4, boden_face);
          writemap(xoffset + 2, yoffset + 4, boden_face);
          writemap(xoffset + 3, yoffset + 4, boden_face);
        }
        if (wegoben == 1) {
          writemap(xoffset + 1, yoffset, boden_face);
          writemap(xoffset + 2, yoffset, boden_face);
          writemap(xoffset + 3, yoffset, boden_face);
        }
        if (weglinks == 1) {
          writemap(xoffset, yoffset + 1, boden_face);
          writemap(xoffset, yoffset + 2, boden_face);
          writemap(xoffset, yoffset + 3, boden_face);
        }
        if (wegrechts == 1) {
          writemap(xoffset + 4, yoffset + 1, boden_face);
          writemap(xoffset + 4, yoffset + 2, boden_face);
          writemap(xoffset + 4, yoffset + 3, boden_face);
        }

      }
      // boden_face is not redrawn on this path, so the whole room becomes tile 10.
      if (i == 3) {
        for (x = 0; x < 5; x++) {
          for (y = 0; y < 5; y++) {
            writemap(xoffset + x, yoffset + y, boden_face);
          }
        }
      }
    }
  }

  /**
   * Fills row nr only when its state is 1: code 30, or 32 for a chest when art is 0 and the chest
   * roll passed. The zufallF draws come before the state check, so a missing object does not shift
   * the table for later calls.
   */
  public void createBeutesack(int x, int y, int nr, int art, int ammount, int allow_chest) {
    byte i = 0;
    if (zufallF(100) < allow_chest) {
      // Chest level is 1 + zufallF(ammount/20): example ammount 90 gives 1 to 4, and any ammount
      // below 40 gives 1.
      i = (byte) (zufallF(ammount / 20) + 1);
    }

    if (getEnemy(worldmap, (byte) nr) == 1) {
      kartenobject[nr][0] = (byte) x;
      kartenobject[nr][1] = (byte) y;
      kartenobject[nr][2] = 30;
      kartenobject[nr][3] = 0;
      if (art == 0) {
        if (i > 0) {
          kartenobject[nr][2] = 32;
          kartenobject[nr][3] = i;
          // Chests raise the amount by a quarter; it is stored as remainder and hundreds, so 90
          // becomes 112, with 12 in [4] and 1 in [5].
          ammount = ammount * 125 / 100;
        }
        kartenobject[nr][4] = (byte) (ammount % 100);
        kartenobject[nr][5] = (byte) (ammount / 100);
      }
    }
  }

  /**
   * Uses and advances objectzaehler itself, unlike createBeutesack and createEnemy, whose caller
   * supplies the row; the row is filled for any nonzero state.
   */
  public void createDoor(int x, int y, int keyart) {
    if (getEnemy(worldmap, (byte) objectzaehler) > 0) {
      kartenobject[objectzaehler][0] = (byte) x;
      kartenobject[objectzaehler][1] = (byte) y;
      kartenobject[objectzaehler][2] = 50;
      kartenobject[objectzaehler][4] = (byte) keyart;
      kartenobject[objectzaehler][5] = 0;
    }
    objectzaehler++;
  }

  /**
   * Reads the saved state of row nr: 1 places a live object of code art, 2 places code 31 holding
   * art and level, and other states write nothing.
   */
  public void createEnemy(int x, int y, int nr, int art, int level, int bewegung) {

    // On the listed worlds, state-0 objects of art 2 or 3, or art 8 while daemon_respawn is 1, get
    // state 1 with chance 1/2; zufall leaves the zufallF position unchanged.
    if ((worldmap == 1 || worldmap == 6 || worldmap == 10 || worldmap == 12
        || worldmap == 16 || worldmap == 17 || worldmap == 22 || worldmap == 26
        || worldmap == 28 || worldmap == 32) &&
        (art == 2 || art == 3 || (art == 8 && daemon_respawn == 1))) {
      if (zufall(2) == 0 && getEnemy(worldmap, (byte) nr) == 0) {
        setEnemy(worldmap, (byte) nr, (byte) 1);
      }
    }
    if (getEnemy(worldmap, (byte) nr) == 1) {
      kartenobject[nr][0] = (byte) x;
      kartenobject[nr][1] = (byte) y;
      kartenobject[nr][2] = (byte) art;
      kartenobject[nr][3] = (byte) level;
      // Value is enemy[art][0]*(2*level+3+2*schwierigkeit)/6, split into remainder and hundreds
      // times 4, so bewegung (0 to 2 from the callers here) fits below it. Example art 8, level 9,
      // schwierigkeit 2: 100*25/6 = 416, so [4] is 16 and [5] is 16 plus bewegung.
      kartenobject[nr][4] = (byte) (enemy[art][0] * (level * 2 + 3 + schwierigkeit * 2) / 6 % 100);
      kartenobject[nr][5] = (byte) (enemy[art][0] * (level * 2 + 3 + schwierigkeit * 2) / 6 / 100 * 4);
      kartenobject[nr][5] += bewegung;
    }

    if (getEnemy(worldmap, (byte) nr) == 2) {
      kartenobject[nr][0] = (byte) x;
      kartenobject[nr][1] = (byte) y;
      kartenobject[nr][2] = 31;
      kartenobject[nr][4] = (byte) art;
      kartenobject[nr][5] = (byte) level;
    }
  }

  /**
   * Writes with no enemylist check and advances objectzaehler.
   */
  public void createNPC(byte aussehen, byte typ, byte x, byte y) {

    kartenobject[objectzaehler][0] = x;
    kartenobject[objectzaehler][1] = y;
    kartenobject[objectzaehler][2] = aussehen;
    kartenobject[objectzaehler][3] = typ;
    objectzaehler++;
  }

  /**
   * Places ammount objects: clusters of 3 to 5 in suitable 5 by 5 windows, then the rest
   * scattered, each on a tile 10 to 19; finally turns interior tile-4 cells into 0.
   */
  public void createAllEnemys(int randomed, int ammount, int minlevel,
      int maxlevel, int typ1, int typ2, int typ3, int xendg, int yendg) {
    int choose_type, choose_level, number_of_enemys, number_of_clusters, i, x, y, posx, posy,
        good_place, mobs_in_cluster, c, loot_percentage, locked_percentage;
    posx = 0;
    posy = 0;

    randomizeF(randomed);

    // Both fall in 10 to 49; locked_percentage is passed on as createBeutesack's chest chance.
    loot_percentage = zufallF(40) + 10;
    locked_percentage = zufallF(40) + 10;

    number_of_enemys = ammount;
    // Example ammount 21: zufallF(3) + 2 gives 2 to 4 clusters.
    number_of_clusters = zufallF(number_of_enemys / 7) + 2;
    for (int e = 0; e < number_of_clusters; e++) {
      mobs_in_cluster = zufallF(3) + 3;
      good_place = 0;
      while (good_place != 2) {
        // Drawn from 0 to 44 so the 5 by 5 window stays on the map; the first cluster tries xendg,
        // yendg once before random spots.
        posx = zufallF(45);
        posy = zufallF(45);
        if (e == 0 && good_place == 0) {
          posx = xendg;
          posy = yendg;
        }
        c = 0;
        for (x = 0; x < 5; x++) {
          for (y = 0; y < 5; y++) {
            if (readmap(posx + x, posy + y) >= 10
                && readmap(posx + x, posy + y) < 20) {
              c++;
            }
          }
        }
        // A window is usable when at least 9 of its 25 tiles are 10 to 19.
        if (c >= 9) {
          good_place = 2;
        } else {
          good_place = 1;
        }

      }

      for (i = 0; i < mobs_in_cluster; i++) {
        x = zufallF(3);
        if (x == 0) {
          choose_type = typ1;
        } else if (x == 1) {
          choose_type = typ2;
        } else {
          choose_type = typ3;
        }

        // Random level from minlevel to maxlevel, overridden to maxlevel-2 for each cluster's
        // first mob and to maxlevel for every mob of the first cluster.
        x = zufallF((maxlevel - minlevel) + 1) + minlevel;
        if (i == 0) {
          x = maxlevel - 2;
        }
        if (e == 0) {
          x = maxlevel;
        }
        // Each type step lowers the level by 3, then it is clamped to 1..9 with a small random
        // offset; example maxlevel 8, type 3 gives 8 - 6 = 2.
        choose_level = x - (choose_type - 1) * 3;

        if (choose_level < 1) {
          choose_level = 1 + zufallF(2);
        }
        if (choose_level > 9) {
          choose_level = 9 - zufallF(2);
        }

        x = posx + zufallF(5);
        y = posy + zufallF(5);
        // Retries until the tile is 10 to 19; used tiles were raised by 50, so two objects never
        // share a tile.
        while (readmap(x, y) < 10 || readmap(x, y) > 19) {
          x = posx + zufallF(5);
          y = posy + zufallF(5);
        }
        c = zufallF(100);

        // A cluster's first mob is never loot; loot amount here is level*10 + (type-1)*30.
        if (c <= loot_percentage && i != 0) {
          createBeutesack(x, y, objectzaehler, 0, (choose_level * 10)
              + ((choose_type - 1) * 30), locked_percentage);
        } else {
          createEnemy(x, y, objectzaehler, choose_type, choose_level, zufallF(2) + 1);
        }
        objectzaehler++;
        // Cluster mobs count against ammount; if they use it all, the scattered loop below does
        // not run.
        number_of_enemys--;
        writemap(x, y, readmap(x, y) + 50);

      }
    }

    for (i = 0; i < number_of_enemys; i++) {
      x = zufallF(3);
      if (x == 0) {
        choose_type = typ1;
      } else if (x == 1) {
        choose_type = typ2;
      } else {
        choose_type = typ3;
      }

      // Levels run from minlevel to maxlevel-3; example 2 and 8 give 2 + zufallF(4), so 2 to 5.
      // Loot amounts here are smaller than in clusters.
      x = zufallF((maxlevel - 2) - minlevel) + minlevel;
      choose_level = x - (choose_type - 1) * 3;

      if (choose_level < 1) {
        choose_level = 1 + zufallF(2);
      }
      if (choose_level > 9) {
        choose_level = 9 - zufallF(2);
      }

      x = zufallF(50);
      y = zufallF(50);
      while (readmap(x, y) < 10 || readmap(x, y) > 19) {
        x = zufallF(50);
        y = zufallF(50);
      }
      c = zufallF(100);
      if (c > loot_percentage) {
        createEnemy(x, y, objectzaehler, choose_type, choose_level, zufallF(3));
      } else {
        createBeutesack(x, y, objectzaehler, 0, (choose_level * 5)
            + ((choose_type - 1) * 20), locked_percentage);
      }

      objectzaehler++;
      writemap(x, y, readmap(x, y) + 50);
    }

    // Adds 50 to each tile 4 whose eight neighbours are also 4; % 50 lets neighbours that are
    // already marked still count.
    for (x = 1; x < 49; x++) {
      for (y = 1; y < 49; y++) {
        if (readmap(x, y) % 50 == 4 && readmap(x + 1, y) % 50 == 4
            && readmap(x - 1, y) % 50 == 4 && readmap(x, y + 1) % 50 == 4
            && readmap(x, y - 1) % 50 == 4 && readmap(x - 1, y - 1) % 50 == 4
            && readmap(x + 1, y - 1) % 50 == 4 && readmap(x - 1, y + 1) % 50 == 4
            && readmap(x + 1, y + 1) % 50 == 4) {

          writemap(x, y, 50 + readmap(x, y));
        }
      }
    }

    // Marked interior tiles (54) become 0, and every other raised tile on rows and columns 1 to 48
    // drops back by 50.
    for (x = 1; x < 49; x++) {
      for (y = 1; y < 49; y++) {
        i = readmap(x, y);
        if (i == 54) {
          writemap(x, y, 0);
        } else if (i > 50) {
          writemap(x, y, i - 50);
        }
      }
    }
  }
}
