#!/usr/bin/env bash
# Starts the project's private MariaDB on 127.0.0.1 (reusing one that already answers there) and
# creates the database from src/main/resources/db/schema.sql and data.sql.
#   bin/db.sh          create the database only when it does not exist yet
#   bin/db.sh --reset  drop it and create it again from the sample data (the tests use this)
# Settings (environment): DB_PORT (3307), DB_NAME (usiflow), DB_USER (usiflow), DB_PASSWORD (usiflow), DB_DATA (.db)
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${DB_PORT:-3307}
NAME=${DB_NAME:-usiflow}
DBUSER=${DB_USER:-usiflow}
DBPASS=${DB_PASSWORD:-usiflow}
DATA=${DB_DATA:-$PWD/.db}
SOCK="$DATA/mysqld.sock"
client() { mariadb --protocol=TCP -h 127.0.0.1 -P "$PORT" -u root "$@"; }

if ! client -e 'SELECT 1' >/dev/null 2>&1; then
	if [ ! -d "$DATA/mysql" ]; then
		mkdir -p "$DATA"
		mariadb-install-db --user="$(id -un)" --datadir="$DATA" --auth-root-authentication-method=normal \
			--skip-test-db --lower-case-table-names=1 >"$DATA/install.log" 2>&1
	fi
	nohup mariadbd --no-defaults --user="$(id -un)" --datadir="$DATA" --socket="$SOCK" --port="$PORT" \
		--bind-address=127.0.0.1 --lower-case-table-names=1 --character-set-server=utf8mb4 \
		--collation-server=utf8mb4_general_ci --pid-file="$DATA/mysqld.pid" --log-error="$DATA/error.log" \
		>/dev/null 2>&1 &
	for i in $(seq 1 60); do
		client -e 'SELECT 1' >/dev/null 2>&1 && break
		sleep 1
	done
	client -e 'SELECT 1' >/dev/null || { cat "$DATA/error.log"; exit 1; }
fi

if [ "${1:-}" = "--reset" ]; then
	client -e "DROP DATABASE IF EXISTS \`$NAME\`"
fi
if [ -z "$(client -N -e "SHOW DATABASES LIKE '$NAME'")" ]; then
	client -e "CREATE DATABASE \`$NAME\` DEFAULT CHARACTER SET utf8mb4;
		CREATE USER IF NOT EXISTS '$DBUSER'@'127.0.0.1' IDENTIFIED BY '$DBPASS';
		CREATE USER IF NOT EXISTS '$DBUSER'@'localhost' IDENTIFIED BY '$DBPASS';
		GRANT ALL ON \`$NAME\`.* TO '$DBUSER'@'127.0.0.1';
		GRANT ALL ON \`$NAME\`.* TO '$DBUSER'@'localhost';"
	client --default-character-set=utf8mb4 "$NAME" < src/main/resources/db/schema.sql
	client --default-character-set=utf8mb4 "$NAME" < src/main/resources/db/data.sql
fi
echo "MariaDB ready on 127.0.0.1:$PORT, database $NAME"
