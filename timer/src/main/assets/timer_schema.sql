CREATE TABLE setings (id INTEGER PRIMARY KEY, sound_id TEXT, sound_scheme TEXT, sound_path TEXT,
  vibration INTEGER, sound INTEGER, voice INTEGER, screen_flash INTEGER, ducking INTEGER, rotation INTEGER,
  flash_light INTEGER, keep_screen_on INTEGER, countdown_beep INTEGER, halfway_alert INTEGER, volume INTEGER,
  show_hours INTEGER, dark_mode INTEGER, selected_scheme INTEGER);
INSERT INTO setings VALUES (1, '0', 'Beep.wav', 'alert/Beep.wav', 1, 1, 1, 0, 0, 0, 0, 1, 1, 0, 10, 0, 0, 0);
CREATE TABLE color_progress_bar (id INTEGER PRIMARY KEY, bar_color INTEGER, text_color INTEGER,
  background_color INTEGER, border_color INTEGER, accent_color INTEGER, shadow_color INTEGER);
INSERT INTO color_progress_bar VALUES (1, -11751600, -1, -14606047, -13070788, -8271996, -14983648);
INSERT INTO color_progress_bar VALUES (2, -769226, -1, -14606047, -2937041, -769226, -14606047);
INSERT INTO color_progress_bar VALUES (3, -16121, -14606047, -12434878, -16121, -16121, -14606047);
CREATE TABLE timer_tabata_workout (id INTEGER PRIMARY KEY, name TEXT, prepare_time INTEGER, work_time INTEGER,
  rest_time INTEGER, rounds INTEGER, cycles INTEGER, rest_between_cycles INTEGER, selected INTEGER, order_list INTEGER);
INSERT INTO timer_tabata_workout VALUES (1, '', 10000, 20000, 10000, 8, 2, 60000, 0, 0);
INSERT INTO timer_tabata_workout VALUES (2, 'Tabata', 10000, 20000, 10000, 8, 2, 60000, 1, 1);
INSERT INTO timer_tabata_workout VALUES (3, 'Long intervals', 10000, 45000, 15000, 6, 3, 90000, 0, 2);
CREATE TABLE timer_rounds_workout (id INTEGER PRIMARY KEY, name TEXT, prepare_time INTEGER, work_time INTEGER,
  rest_time INTEGER, rounds INTEGER, selected INTEGER, order_list INTEGER);
INSERT INTO timer_rounds_workout VALUES (1, '', 10000, 180000, 60000, 5, 0, 0);
INSERT INTO timer_rounds_workout VALUES (2, 'Boxing', 10000, 180000, 60000, 5, 1, 1);
INSERT INTO timer_rounds_workout VALUES (3, 'Short rounds', 5000, 60000, 30000, 10, 0, 2);
CREATE TABLE stopwatch_workout (id INTEGER PRIMARY KEY, name TEXT, prepare_time INTEGER, time_cap INTEGER,
  selected INTEGER, order_list INTEGER);
INSERT INTO stopwatch_workout VALUES (1, '', 10000, 60000, 0, 0);
INSERT INTO stopwatch_workout VALUES (2, 'One minute', 10000, 60000, 1, 1);
INSERT INTO stopwatch_workout VALUES (3, 'Five minutes', 10000, 300000, 0, 2);
