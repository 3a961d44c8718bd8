CREATE TABLE `states` (
	`id`	INTEGER PRIMARY KEY,
	`name`	TEXT,
	`country_id`	INTEGER
);
CREATE TABLE `cities` (
	`id`	INTEGER PRIMARY KEY,
	`name`	TEXT,
	`state_id`	INTEGER
);
INSERT INTO `states` VALUES (35,'Puducherry',101);
INSERT INTO `states` VALUES (31,'Tamil Nadu',101);
INSERT INTO `cities` VALUES (1001,'Puducherry',35);
INSERT INTO `cities` VALUES (1002,'Karaikal',35);
INSERT INTO `cities` VALUES (1101,'Chennai',31);
INSERT INTO `cities` VALUES (1102,'Villupuram',31);
INSERT INTO `cities` VALUES (1103,'Cuddalore',31);
